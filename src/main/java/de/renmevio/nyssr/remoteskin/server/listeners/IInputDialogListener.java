/*
 * Input dialog answer callback; the non-null answer event is passed in, and implementations may
 * throw any Exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventInputDialogAnswer;

import org.jetbrains.annotations.NotNull;

public interface IInputDialogListener extends IListener {
    void notify(@NotNull final CEventInputDialogAnswer eventInputDialogAnswer) throws Exception;
}
