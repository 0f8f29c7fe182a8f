/*
 * Contract for a dialog that opens from a key and an optional value, returning whether it was
 * actually shown.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IDialog {

	boolean show(@NotNull String aKey, @Nullable Object aValue);

}
