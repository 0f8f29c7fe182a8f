/*
 * Text change callback receiving a non-null CEventTextChangeNotification; no checked exception is
 * declared for implementations.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;

import org.jetbrains.annotations.NotNull;

public interface ITextChangeListener extends IListener {

    void notify(@NotNull CEventTextChangeNotification eventTextChangeNotification);
}
