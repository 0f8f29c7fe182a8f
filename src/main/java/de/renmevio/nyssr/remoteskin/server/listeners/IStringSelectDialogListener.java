/*
 * String selection dialog callback; the selected text may be null.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import org.jetbrains.annotations.Nullable;

public interface IStringSelectDialogListener extends IListener{
    void notify(@Nullable String sSelectedText);
}
