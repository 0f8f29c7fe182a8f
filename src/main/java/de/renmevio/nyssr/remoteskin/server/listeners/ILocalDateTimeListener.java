/*
 * Callback for a non-null CEventLocalDateTime event; CException is the only checked exception
 * implementations may throw.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.model.events.CEventLocalDateTime;

import org.jetbrains.annotations.NotNull;

public interface ILocalDateTimeListener  extends IListener {
    void notify (@NotNull CEventLocalDateTime _e) throws CException;
}
