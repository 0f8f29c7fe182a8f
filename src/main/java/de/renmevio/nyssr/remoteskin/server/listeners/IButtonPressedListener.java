/*
 * Callback for a button-press notification; implementers get the event, declared non-null, and may
 * throw any Exception.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;

import org.jetbrains.annotations.NotNull;

public interface IButtonPressedListener extends IListener {

    void notify (@NotNull CEventButtonPressedNotification eventButtonPressedNotification) throws Exception;
}
