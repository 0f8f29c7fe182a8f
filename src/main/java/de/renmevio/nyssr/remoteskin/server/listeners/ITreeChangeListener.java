/*
 * Tree change callback taking a non-null CEventTreeChangeNotification; no checked exception is
 * declared.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventTreeChangeNotification;

import org.jetbrains.annotations.NotNull;

public interface ITreeChangeListener extends IListener{
    void notify(@NotNull CEventTreeChangeNotification event);
}
