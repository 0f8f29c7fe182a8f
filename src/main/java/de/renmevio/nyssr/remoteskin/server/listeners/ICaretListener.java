/*
 * Caret notification callback; the event is declared non-null, and implementations may throw any
 * Exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventCaretNotification;

import org.jetbrains.annotations.NotNull;

public interface ICaretListener extends IListener {
    void notify(@NotNull CEventCaretNotification event) throws Exception;
}
