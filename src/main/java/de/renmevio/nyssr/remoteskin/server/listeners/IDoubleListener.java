/*
 * Callback for a non-null CEventDouble; CException is the only checked exception implementations
 * may throw.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.model.events.CEventDouble;

import org.jetbrains.annotations.NotNull;

public interface IDoubleListener extends IListener {
    void notify(@NotNull CEventDouble oEvent) throws CException;
}
