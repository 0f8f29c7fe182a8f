/*
 * Table cell change callback receiving a non-null CEventOnTableCellNotification; implementations
 * may throw any Exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventOnTableCellNotification;

import org.jetbrains.annotations.NotNull;

public interface ITableChangeListener extends IListener {
    void notify(@NotNull CEventOnTableCellNotification event) throws Exception;
}
