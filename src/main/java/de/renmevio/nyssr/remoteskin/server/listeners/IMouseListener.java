/*
 * Mouse notification callback receiving a non-null event; implementations may throw any Exception
 * to the caller.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventMouseNotification;

import org.jetbrains.annotations.NotNull;

public interface IMouseListener extends IListener {
    void notify(@NotNull CEventMouseNotification event) throws Exception;
}
