/*
 * Callback for a non-null CEventInteger; CException is the only checked exception implementations
 * may throw.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.model.events.CEventInteger;

import org.jetbrains.annotations.NotNull;

public interface IIntegerListener extends IListener {
    void notify(@NotNull CEventInteger oEvent) throws CException;
}
