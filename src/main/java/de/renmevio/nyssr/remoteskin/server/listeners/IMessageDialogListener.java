/*
 * Message dialog callback; the message String may be null, and failures are reported as
 * CException.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.Nullable;

public interface IMessageDialogListener extends IListener {

    void notify( @Nullable String message ) throws CException;

}
