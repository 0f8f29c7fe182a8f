/*
 * Drives the spinner showcase widget set on the remote skin server. Construction names the set and
 * its widgets and attaches date-time listeners to two spinners; mountWidgetSet302 then asks the
 * server to mount the set under the model's parent, and the main panel becomes visible only in the
 * mount callback. Each spinner change opens a message box showing the new value, but while one box
 * is open, further changes are dropped. Every change to widget state is followed by sendUpdate.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.spinner;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventLocalDateTime;
import de.renmevio.nyssr.remoteskin.model.util.EMessageBoxType;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IDialogButtonListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ILocalDateTimeListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;

import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;

class CSpinnerUi {

    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;
    private final CWidgetSetId mWs302;
    private final CWidgetId m302PanelMain;
    private final CWidgetId m302Spinner310;
    private final CWidgetId m302Spinner311;
    private final CSpinnerModel mModel;
    /**
     * True while a value message box is open; showValue sets it and only onMessageBox clears it.
     */
    private boolean mMessageBoxShown = false;

    CSpinnerUi(@NotNull final CSpinnerModel aModel) {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();
        // The spinner set reuses the instance part of the parent's widget set id.
        mWs302 = CWidgetSetId.create("@302_Spinner", mModel.getParent().getWidgetSetId().getInstance());
        m302PanelMain = CWidgetId.create("#302_Panel_Main", mWs302);
        m302Spinner310 = CWidgetId.create("#302_Component_010", mWs302);
        // Listeners are attached by id here, before the set is mounted; the cast selects the
        // date-time listener type for the method reference.
        mApi.addListener(m302Spinner310, (ILocalDateTimeListener)this::onChange310);
        m302Spinner311 = CWidgetId.create("#302_Component_011", mWs302);
        mApi.addListener(m302Spinner311, (ILocalDateTimeListener)this::onChange311);
    }

    private void onChange310(@NotNull CEventLocalDateTime aEvent) {
        showValue(m302Spinner310, aEvent.getLocalDateTime());
    }

    private void onChange311(@NotNull CEventLocalDateTime aEvent) {
        showValue(m302Spinner311, aEvent.getLocalDateTime());
    }

    /**
     * Mount callback: the panel is made visible only after the server reports the set mounted,
     * then the change is sent.
     */
    private void widgetSet302Mounted(@NotNull CWidgetSetId aWidgetSetId) {
        mApi.setVisible(m302PanelMain, true);
        mServerContext.sendUpdate();
    }

    /**
     * Requests the mount with #302_Panel_Main as the root; visibility is set later, in
     * widgetSet302Mounted.
     */
    void mountWidgetSet302() {
        mServerContext.mountWidgetSet(mWs302, mModel.getParent(), "#302_Panel_Main", this::widgetSet302Mounted);
        mServerContext.sendUpdate();
    }

    private void showValue(CWidgetId aParent, LocalDateTime aValue) {
        // only one message box at a time; reset when a dialog button is pressed
        if (!mMessageBoxShown) {
            mMessageBoxShown = true;
            CMessageBox msgBox = mServerContext.createMessageBox(mWs302, "#302MessageBox");
            msgBox.setTitle("Value Changed");
            msgBox.setText("Value is " + aValue);
            msgBox.setButtons( new String[] {"Okay", "Cancel" } );
            msgBox.setMessageType(EMessageBoxType.information);
            // The box is parented to the spinner that changed, so a change on #302_Component_011
            // attaches the box to that spinner.
            mApi.setParent(msgBox.getWidgetId(), aParent);
            // Enter triggers Okay at index 0 and Escape triggers Cancel at index 1.
            msgBox.setIndexOfEnterButton(0);
            msgBox.setIndexOfEscapeButton(1);
            msgBox.showDialog();
            msgBox.addListener( (IDialogButtonListener)this::onMessageBox);
            mServerContext.sendUpdate();
        }
    }

    private void onMessageBox(String ignore) {
        mMessageBoxShown = false;
    }

    /**
     * Only the main panel is unmounted; mMessageBoxShown keeps its current value.
     */
    public void dismiss() {
        mApi.unmount(m302PanelMain);
    }

}
