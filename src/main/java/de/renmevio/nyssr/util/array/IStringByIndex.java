package de.renmevio.nyssr.util.array;

import org.jetbrains.annotations.Nullable;

/**
 *
 * A string delivered by an index (e.g. element at 3 of an array of Strings)
 *
 */
@FunctionalInterface
public interface IStringByIndex {
  /**
   * Sentinels are compared by equals. A real value with the same text is treated as a sentinel.
   */
  String NO_MORE_VALUE = "\uF00BE";
  String SKIP_VALUE = "\uF00BF";

  @Nullable
  String getString(int aIndex);
}
