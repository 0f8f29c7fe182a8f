/*
 * Dialog behaviour shared by server widgets such as CMessageBox. Each setter turns one value into
 * an attribute under a fixed key, such as "title" or "buttons", and sends it through
 * CServerWidget.addAttribute. A result that comes back from the client is passed on to the dialog
 * button listeners.
 */
package de.renmevio.nyssr.remoteskin.server.widgets;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.remoteskin.model.util.EMessageBoxType;
import de.renmevio.nyssr.remoteskin.server.listeners.IDialogButtonListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Package-private, so only classes in this package, such as CMessageBox, can extend it or use its
 * constructors.
 */
class CSmallDialog extends CServerWidget {
    CSmallDialog(@NotNull CWidgetId aWidgetId) {
        super(aWidgetId);
    }

    CSmallDialog(@NotNull CWidgetSetId aWidgetSetId, @NotNull String aWidgetName) {
        super(aWidgetSetId, aWidgetName);
    }

    CSmallDialog(@NotNull String aWidgetSetName, @NotNull String aWidgetSetInstance, @NotNull String aWidgetName) {
        super(aWidgetSetName, aWidgetSetInstance, aWidgetName);
    }

    public void setText(@NotNull String aText) {
        addAttribute("text", aText);
    }

    public void setTitle(@NotNull String aTitle) {
        addAttribute("title", aTitle);
    }

    public void setButtons(@NotNull String[] aButtons) {
        // The button labels are wrapped in a JSON array so they go out as one "buttons" attribute.
        CJsonArray arr = new CJsonArray(aButtons);

        addAttribute("buttons", arr);
    }

    public void setMessageType(@NotNull EMessageBoxType aMessageType) {
        addAttribute("messageType", aMessageType.name());
    }

    /**
     * Sends visible=true.
     */
    public void showDialog() {
        addAttribute("visible", true);
    }

    public void setIndexOfEnterButton(int aIndex) {
        // The index is sent as given, with no check against the buttons that were set.
        addAttribute("indexOfEnterButton", aIndex);
    }

    public void setIndexOfEscapeButton(int aIndex) {
        addAttribute("indexOfEscapeButton", aIndex);
    }

    @Override
    public void applyNotification(@NotNull String aKey, @NotNull Object aValue) throws Exception {
        switch (aKey) {
            case "onMessageBoxResult": {
                // A value that is not a String is ignored, and no listener is called. Each
                // IDialogButtonListener gets the same string.
                if (aValue instanceof String) {
                    List<IDialogButtonListener> listeners = getListeners(IDialogButtonListener.class);
                    for (IDialogButtonListener l : listeners) {
                        l.notify((String) aValue);
                    }
                }
                break;
            }
            default: {
                // Keys other than onMessageBoxResult go on to CServerWidget.
                super.applyNotification(aKey, aValue);
                break;
            }
        }
    }
}
