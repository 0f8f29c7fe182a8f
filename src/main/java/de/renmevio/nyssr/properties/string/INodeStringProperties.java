/*
 * String key-value store. The one-argument get returns null for an unknown key, while the
 * two-argument get returns the given default instead.
 */
package de.renmevio.nyssr.properties.string;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface INodeStringProperties
{
  void set(@NotNull String aKey, @NotNull String aValue);

  @Nullable
  String get(@NotNull String aKey);

  @NotNull
  String get(@NotNull String aKey, @NotNull String aDefaultValue);
}
