/*
 * Password notification callback taking a non-null event; no checked exception is declared.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventPasswordNotification;

import org.jetbrains.annotations.NotNull;

public interface IPasswordListener  extends IListener {

    void notify(@NotNull CEventPasswordNotification event);

}
