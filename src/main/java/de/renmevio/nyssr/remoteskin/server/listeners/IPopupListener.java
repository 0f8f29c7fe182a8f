/*
 * Popup notification callback; the event has no nullness annotation, and any Exception may
 * propagate.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventPopupNotification;

public interface IPopupListener extends IListener {
    void notify(CEventPopupNotification event) throws Exception;
}
