/*
 * List selection callback; the non-null selection event is passed in, and implementations may
 * throw any Exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;

import org.jetbrains.annotations.NotNull;

public interface IListSelectionListener extends IListener{
    void notify (@NotNull CEventListSelectionNotification event) throws Exception;
}
