/*
 * Tree selection callback taking a non-null CEventTreeSelectionNotification; no checked exception
 * is declared.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventTreeSelectionNotification;

import org.jetbrains.annotations.NotNull;

public interface ITreeSelectionListener extends IListener {
    void notify(@NotNull CEventTreeSelectionNotification event);
}
