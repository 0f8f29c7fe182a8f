/*
 * Callback for a non-null CEventOnEnterNotification; no checked exception is declared, so failures
 * must be unchecked.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventOnEnterNotification;

import org.jetbrains.annotations.NotNull;

public interface IOnEnterListener extends IListener {
    void notify(@NotNull CEventOnEnterNotification eventOnEnterNotification);
}
