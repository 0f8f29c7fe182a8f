/*
 * Callback that applies one changed UI property value under its key.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.uivars;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IUiVarHandler {

  void handle(@NotNull String aKey, @Nullable Object aValue);

}
