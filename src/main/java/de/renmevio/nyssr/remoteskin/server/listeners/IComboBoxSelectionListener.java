/*
 * Combo box selection callback taking a non-null event; implementations are allowed to throw any
 * Throwable to the caller.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxSelectionNotification;

import org.jetbrains.annotations.NotNull;

public interface IComboBoxSelectionListener extends IListener{
    void notify(@NotNull final CEventComboBoxSelectionNotification selection) throws Throwable;
}
