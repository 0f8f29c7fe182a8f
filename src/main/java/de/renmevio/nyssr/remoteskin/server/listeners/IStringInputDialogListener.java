/*
 * String input dialog result callback; the non-null result event is passed in, and any Exception
 * may propagate.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.localevents.CEventStringInputDialogResult;

import org.jetbrains.annotations.NotNull;

public interface IStringInputDialogListener extends IListener {

    void notify(@NotNull CEventStringInputDialogResult stringInputDialogResult) throws Exception;

}
