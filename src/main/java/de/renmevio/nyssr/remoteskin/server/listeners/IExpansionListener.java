/*
 * Expansion notification callback; the non-null event is handled without any declared checked
 * exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventExpansionNotification;

import org.jetbrains.annotations.NotNull;

public interface IExpansionListener extends IListener {
    void notify(@NotNull final CEventExpansionNotification _e);
}
