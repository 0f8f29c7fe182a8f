/*
 * Shows a dialog for entering a new right and its description and sends both to the main target
 * when Okay is pressed. The two text listeners store the current field texts, and only the right's
 * text decides whether Okay is enabled. mount resets the stored texts and the tracked button
 * state, marks the dialog open and asks the server context to mount the widget set; the
 * widgetSetMounted callback then sizes, centers and shows it. Okay, Cancel and a closing window
 * all end in unmount, whose open check ignores any call after the first.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;

class C705Handler {
    private final CMainTarget mMainTarget;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs705;
    private final CWidgetId m705Dialog;
    private final CWidgetId m705TfRight;
    private final CWidgetId m705TfDescription;
    private final CWidgetId m705ButtonOkay;
    private final CWidgetId m705ButtonCancel;
    /**
     * Last texts reported by the two fields; both are cleared on each mount.
     */
    private String mRight = "";
    private String mDescription = "";

    /**
     * Last enabled state sent for Okay, so checkButtonOkay only sends a real change.
     */
    private boolean m705ButtonOkayIsEnabled;
    private boolean m705open;
    private CWidgetId mParentWidget;


    C705Handler(@NotNull final CMainTarget aMainTarget, @NotNull final IRemoteSkinServerContext aServerContext,
            @NotNull final String aInstance) {

        mMainTarget = aMainTarget;
        mServerContext = aServerContext;
        mApi = mServerContext.getWidgetApi();

        mWs705 = CWidgetSetId.create("@705_AddRight", aInstance);
        m705Dialog = CWidgetId.create("#705_Dialog", mWs705);
        mApi.addListener(m705Dialog, (IWindowClosingListener) this::onDialogClosing);

        m705TfRight = CWidgetId.create("#705_TextFieldRight", mWs705);
        mApi.addListener(m705TfRight, (ITextChangeListener) this::onTextChangeRight);

        m705TfDescription = CWidgetId.create("#705_TextFieldDescription", mWs705);
        mApi.addListener(m705TfDescription, (ITextChangeListener) this::onTextChangeDescription);

        m705ButtonOkay = CWidgetId.create("#705_ButtonOkay", mWs705);
        mApi.addListener(m705ButtonOkay, (IButtonPressedListener) this::onButtonOkay);

        m705ButtonCancel = CWidgetId.create("#705_ButtonCancel", mWs705);
        mApi.addListener(m705ButtonCancel, (IButtonPressedListener) this::onButtonCancel);
    }


    private void onTextChangeRight(@NotNull final CEventTextChangeNotification aEvent) {
        mRight = aEvent.getText();
        // Only a change to the right's text can change the Okay button.
        checkButtonOkay();
    }


    private void onTextChangeDescription(@NotNull final CEventTextChangeNotification aEvent) {
        // The description is stored without any check, so an empty description never disables
        // Okay.
        mDescription = aEvent.getText();
    }


    private void onDialogClosing(@NotNull final CEventWindowNotification aWindowEvent) {
        unmount();
    }


    void mount(@NotNull final CWidgetId aParentWidget) {
        if (!m705open) {
            // Set before the set is mounted, so a second mount before the callback arrives is
            // ignored.
            m705open = true;
            mParentWidget = aParentWidget;
            mRight = "";
            mDescription = "";
            m705ButtonOkayIsEnabled = false;
            mServerContext.mountWidgetSet(mWs705, mParentWidget, "#705_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }


    private void checkButtonOkay() {
        // Example: typing "a" makes the right valid for CUtilString.isValid, so the button turns
        // from false to true; emptying the field turns it back and sends setEnabled(false).
        final boolean enabled = CUtilString.isValid(mRight);
        if (m705ButtonOkayIsEnabled != enabled) {
            m705ButtonOkayIsEnabled = enabled;
            mApi.setEnabled(m705ButtonOkay, enabled);
            // The update is only sent when the state actually flips.
            sendUpdate();
        }
    }


    private void widgetSetMounted(@NotNull final CWidgetSetId aWidgetSetId) {
        if (mWs705.equals(aWidgetSetId)) {
            mApi.pack(m705Dialog);
            mApi.centerWidget(m705Dialog, mParentWidget);
            mApi.setVisible(m705Dialog, true);
            sendUpdate();
        }
    }


    void unmount() {
        if (m705open) {
            m705open = false;
            mApi.unmount(m705Dialog);
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }


    private void onButtonOkay(@NotNull final CEventButtonPressedNotification aEvent) throws CException {
        // If sendAddRight throws, unmount is not reached and the dialog stays open with the
        // entered texts.
        mMainTarget.sendAddRight(mRight, mDescription);
        unmount();
    }


    private void onButtonCancel(@NotNull final CEventButtonPressedNotification aEvent) {
        unmount();
    }

}
