/*
 * Window closing callback; unlike the other window listeners, it may throw the checked CException.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;

import org.jetbrains.annotations.NotNull;

public interface IWindowClosingListener extends IListener{
    void notify(@NotNull CEventWindowNotification event) throws CException;
}
