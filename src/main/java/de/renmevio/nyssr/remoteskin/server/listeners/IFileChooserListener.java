/*
 * File chooser dialog callback; the event has no nullness annotation, and no checked exception is
 * declared.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventFileChooserDialogNotification;

public interface IFileChooserListener extends IListener {

    void notify(CEventFileChooserDialogNotification eventFileChooserDialogNotification);
}
