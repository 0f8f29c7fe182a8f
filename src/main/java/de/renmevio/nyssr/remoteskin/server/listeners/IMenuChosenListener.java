/*
 * Menu choice callback receiving a non-null CEventMenuNotification; implementations may throw any
 * Exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventMenuNotification;

import org.jetbrains.annotations.NotNull;

public interface IMenuChosenListener extends IListener {

    void notify(@NotNull CEventMenuNotification event) throws Exception;
}
