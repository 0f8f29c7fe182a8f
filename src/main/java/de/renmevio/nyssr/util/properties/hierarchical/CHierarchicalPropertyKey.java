package de.renmevio.nyssr.util.properties.hierarchical;

import java.util.Arrays;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key for CHierarchicalProperty.
 */
public class CHierarchicalPropertyKey {
  public static final String DELIMITER = ".";

  // regular expression matching a literal delimiter
  private static final String SPLIT = "\\" + DELIMITER;
  private final LinkedList<String> mKeys = new LinkedList<>();

  public CHierarchicalPropertyKey() {
    super();
  }

  public CHierarchicalPropertyKey(@NotNull final String aKey) {
    super();

    // Splits on literal dots, so "a.b.c" gives [a, b, c]. String.split drops trailing empty parts,
    // so "a.b." gives [a, b], while "a..b" keeps an empty middle segment that lookups reject.
    final String[] keys = aKey.split(SPLIT);
    mKeys.addAll(Arrays.asList(keys));
  }

  public CHierarchicalPropertyKey(@NotNull final String[] aKeys) {
    super();

    mKeys.addAll(Arrays.asList(aKeys));
  }

  /**
   * Copy constructor.
   * @param aKey Key
   */
  public CHierarchicalPropertyKey(@NotNull final CHierarchicalPropertyKey aKey) {
    super();

    mKeys.addAll(aKey.mKeys);
  }

  /**
   * Add subkey.
   * @param aKey subkey to add
   * @return this
   */
  public CHierarchicalPropertyKey add(@NotNull final String aKey) {
    // This changes this key in place and returns it for chaining. Call getClone first when the
    // original must stay intact.
    mKeys.addLast(aKey);
    return this;
  }

  @Override
  public boolean equals(final Object aO) {
    if (this == aO) {
      return true;
    }

    if ((aO == null) || (getClass() != aO.getClass())) {
      return false;
    }

    final CHierarchicalPropertyKey that = (CHierarchicalPropertyKey) aO;

    return mKeys.equals(that.mKeys);
  }

  /**
   * Get deep copy.
   * @return copy
   */
  CHierarchicalPropertyKey getClone() {
    return new CHierarchicalPropertyKey(this);
  }

  @Override
  public int hashCode() {
    return mKeys.hashCode();
  }

  public boolean isEmpty() {
    return mKeys.isEmpty();
  }

  /**
   * Remove first key and return it.
   * @return removed subkey
   */
  @Nullable
  public String removeFirst() {
    // Returns null on an empty key instead of throwing as LinkedList.removeFirst would.
    if (mKeys.isEmpty()) {
      return null;
    }

    return mKeys.removeFirst();
  }

  /**
   * Get a copy of this key without the last subkey.
   * @return shortened key, or null if this key is empty.
   */
  @Nullable
  private CHierarchicalPropertyKey shorten() {
    if (mKeys.isEmpty()) {
      return null;
    }

    final CHierarchicalPropertyKey result = new CHierarchicalPropertyKey(this);
    result.mKeys.removeLast();

    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (final String s : mKeys) {
      if (first) {
        first = false;
      } else {
        sb.append(DELIMITER);
      }

      sb.append(s);
    }

    return sb.toString();
  }
}
