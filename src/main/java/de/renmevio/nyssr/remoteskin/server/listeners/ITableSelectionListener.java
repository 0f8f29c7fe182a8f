/*
 * Table selection callback taking a non-null CEventTableSelectionNotification; implementations may
 * throw any Exception to the caller.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventTableSelectionNotification;

import org.jetbrains.annotations.NotNull;

public interface ITableSelectionListener extends IListener{
    void notify (@NotNull CEventTableSelectionNotification event) throws Exception;
}
