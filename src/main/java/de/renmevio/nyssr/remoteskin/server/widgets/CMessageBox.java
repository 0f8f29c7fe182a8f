/*
 * Server-side message box widget, addressed by widget id. Text, title, buttons and visibility are
 * set through CSmallDialog's setters, and every notification passes to CSmallDialog's handling, so
 * button results reach registered listeners the same way.
 */
package de.renmevio.nyssr.remoteskin.server.widgets;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;

import org.jetbrains.annotations.NotNull;

public class CMessageBox extends CSmallDialog {

    public CMessageBox(@NotNull CWidgetId aWidgetId) {
        super(aWidgetId);
    }

    public CMessageBox(@NotNull CWidgetSetId aWidgetSetId, @NotNull String aWidgetName) {
        super(aWidgetSetId, aWidgetName);
    }

    public CMessageBox(@NotNull String aWidgetSetName, @NotNull String aWidgetSetInstance, @NotNull String aWidgetName) {
        super(aWidgetSetName, aWidgetSetInstance, aWidgetName);
    }

    @Override
    public void applyNotification(@NotNull String aKey, @NotNull Object aValue) throws Exception {
        switch (aKey) {
            // No key is handled here. Adding a case above this default would take that key away
            // from CSmallDialog.
            default:
                super.applyNotification(aKey, aValue);
                break;
        }
    }
}
