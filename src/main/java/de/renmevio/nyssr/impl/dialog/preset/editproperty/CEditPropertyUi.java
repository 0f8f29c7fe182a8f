/*
 * Drives the edit property widget set for one dialog. The constructor builds widget ids in a
 * widget set instance taken from the parent and registers listeners. mountWidgetSet asks the
 * server context to mount, and once mounted the dialog is filled from the model and shown. Text
 * edits update the model and re-evaluate the Okay button. Okay, Cancel or closing the window
 * unmount the dialog and hand the result to the target's finish.
 */
package de.renmevio.nyssr.impl.dialog.preset.editproperty;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Color;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CEditPropertyUi {
    private final CEditPropertyModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs602;

    private final CWidgetId mDialog;
    private final CWidgetId mTextFieldKey;
    private final CWidgetId mTextFieldValue;
    private final CWidgetId mButtonOk;
    private final CWidgetId mButtonCancel;

    public CEditPropertyUi(CEditPropertyModel aModel) {
        mModel = aModel;
        mServerContext = mModel.getServerContext();
        mApi = mServerContext.getWidgetApi();

        // The dialog's widget set uses the same instance as the parent widget's set, so its widget
        // ids are formed within that instance.
        String instance = aModel.getParent().getWidgetSetId().getInstance();

        mWs602 = CWidgetSetId.create(CWidgetSet_602.WS_NAME, instance);

        /* Dialog */
        mDialog = CWidgetId.create(CWidgetSet_602.DIALOG, mWs602);
        mApi.addListener(mDialog, (IWindowClosingListener) this::onDialogClosing);

        /* TextField Key */
        mTextFieldKey = CWidgetId.create(CWidgetSet_602.TEXT_FIELD_KEY, mWs602);
        mApi.addListener(mTextFieldKey, (ITextChangeListener) this::onTextChangeKey);

        /* TextField Value */
        mTextFieldValue = CWidgetId.create(CWidgetSet_602.TEXT_FIELD_VALUE, mWs602);
        mApi.addListener(mTextFieldValue, (ITextChangeListener) this::onTextChangeValue);

        /* Button Ok */
        mButtonOk = CWidgetId.create(CWidgetSet_602.BUTTON_OKAY, mWs602);
        mApi.addListener(mButtonOk, (IButtonPressedListener) this::onButtonOkayPressed);

        /* Button Cancel */
        mButtonCancel = CWidgetId.create(CWidgetSet_602.BUTTON_CANCEL, mWs602);
        mApi.addListener(mButtonCancel, (IButtonPressedListener) this::onButtonCancelPressed);
    }

    /**
     * Runs once mounting completes. The key field is editable only when creating a new property
     * and is shown dim gray otherwise, so an existing key cannot be renamed.
     */
    private void widgetSet602Mounted(@NotNull CWidgetSetId aWidgetSetId) {
        boolean doCreate = mModel.isCreate();

        mApi.setTitle(mDialog, doCreate ? "New Property" : "Change Property");

        mApi.setText(mTextFieldKey, mModel.getKey());
        mApi.setEditable(mTextFieldKey, doCreate);
        mApi.setForegroundColor(mTextFieldKey, doCreate ? new CEventColor(Color.BLACK) : new CEventColor("DimGray", 0xff));

        mApi.setText(mTextFieldValue, mModel.getValue());

        mApi.pack(mDialog);
        mApi.centerWidget(mDialog, mModel.getParent());
        mApi.setVisible(mDialog, true);

        // Passing true sends the button state to the client right away if it changed.
        enableOkay(true);
    }

    private void onDialogClosing(@NotNull CEventWindowNotification aWindowEvent) throws CException {
        unmount(false);
    }

    private void onButtonCancelPressed(@NotNull CEventButtonPressedNotification aValues) throws CException {
        unmount(false);
    }

    private void onButtonOkayPressed(@NotNull CEventButtonPressedNotification aValues) throws CException {
        unmount(true);
    }

    private void onTextChangeKey(@NotNull CEventTextChangeNotification aValues) {
        String text = aValues.getText();
        mModel.setKey(text);
        enableOkay(true);
    }

    private void onTextChangeValue(@NotNull CEventTextChangeNotification aValues) {
        String text = aValues.getText();
        mModel.setValue(text);
        enableOkay(true);
    }

    /*package-private*/ void unmount(boolean aResult) throws CException {
        mApi.unmount(mDialog);
        mServerContext.sendUpdate();
        mModel.getTarget().finish(aResult);
    }

    /*package-private*/ void enableOkay(boolean aUpdate) {
        boolean result = false;
        if (CUtilString.isValid(mModel.getKey())) {
            if (mModel.isCreate() || !Objects.equals(mModel.getValue(), mModel.getOldValue())) {
                result = true;
            }
        }

        if (mModel.isButtonOkayEnabled() != result) {
            mModel.setButtonOkayEnabled(result);
            mApi.setEnabled(mButtonOk, result);

            if (aUpdate) {
                mServerContext.sendUpdate();
            }
        }
    }

    /*package-private*/ void mountWidgetSet() {
        // Mounts under the parent widget. widgetSet602Mounted runs once mounting completes, and
        // sendUpdate flushes the pending request.
        mServerContext.mountWidgetSet(mWs602, mModel.getParent(), null, this::widgetSet602Mounted);
        mServerContext.sendUpdate();
    }
}
