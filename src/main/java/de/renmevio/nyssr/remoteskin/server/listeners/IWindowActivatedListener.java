/*
 * Window activated callback; it receives a non-null CEventWindowNotification and declares no
 * checked exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;

import org.jetbrains.annotations.NotNull;

public interface IWindowActivatedListener extends IListener {
    void notify(@NotNull CEventWindowNotification event);
}
