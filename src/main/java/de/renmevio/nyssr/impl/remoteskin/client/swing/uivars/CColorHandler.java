/*
 * Implements IUiVarHandler with a handle method that takes no action on the key or value.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.uivars;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CColorHandler implements IUiVarHandler {
    @Override
    public void handle(@NotNull String aKey, @Nullable Object aValue) {
    }
}
