/*
 * String change callback taking a non-null CEventStringChangeNotification; CException is the only
 * checked exception implementations may throw.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.model.events.CEventStringChangeNotification;

import org.jetbrains.annotations.NotNull;

public interface IStringChangeListener extends IListener {

    void notify(@NotNull final CEventStringChangeNotification eventStringChangeNotification) throws CException;

}
