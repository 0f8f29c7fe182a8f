/*
 * Key-typed callback receiving a non-null CEventKeyNotification; implementations may throw any
 * Exception to the caller.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.server.events.CEventKeyNotification;

import org.jetbrains.annotations.NotNull;

public interface IKeyTypedListener extends IListener {
    void notify(@NotNull CEventKeyNotification event) throws Exception;
}
