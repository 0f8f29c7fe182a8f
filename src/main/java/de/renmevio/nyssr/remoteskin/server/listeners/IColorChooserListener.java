/*
 * Color chooser dialog callback; the event has no nullness annotation, and no checked exception is
 * declared.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventColorChooserDialogNotification;

public interface IColorChooserListener extends IListener {

    void notify(CEventColorChooserDialogNotification eventColorChooserDialogNotification);
}
