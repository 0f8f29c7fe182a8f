/*
 * Combo box editor callback, named notifyEdit instead of notify; the non-null event handler may
 * raise any Throwable.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxEditorNotification;

import org.jetbrains.annotations.NotNull;

public interface IComboBoxEditListener extends IListener{
    void notifyEdit(@NotNull final CEventComboBoxEditorNotification oEvent) throws Throwable;
}
