/*
 * Manages the user dialog for one app instance. show asks the user dialog microservice to open the
 * dialog under the app's session token and passes the message panel's address, so the dialog can
 * report its messages there. The dialog's own address is stored through setAddressOfUserDialog and
 * is used only to send the close notification. deactivate closes the dialog and clears the
 * references.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.dialog.user.CConstantsDialogUser;
import de.renmevio.nyssr.dialog.user.records.CRecordOpenDialogUser;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordOpenDialog;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CUtilUuid;

import org.jetbrains.annotations.NotNull;

class CUserDialogHolder {
    private ILocalAppContext mLocalAppContext;
    private ITarget mTarget;

    /**
     * This is null until set from outside, and close sets it back to null.
     */
    private CTargetAddress mAddressOfUserDialog;

    CUserDialogHolder(@NotNull ILocalAppContext aLocalAppContext, @NotNull ITarget aTarget) {
        mLocalAppContext = aLocalAppContext;
        mTarget = aTarget;
    }

    CTargetAddress getAddressOfUserDialog() {
        return mAddressOfUserDialog;
    }

    void setAddressOfUserDialog(CTargetAddress aAddressOfUserDialog) {
        mAddressOfUserDialog = aAddressOfUserDialog;
    }

    void show(CWidgetId aParentWidgetId, CTargetAddress aAddressOfMessagePanel) throws CException {
        IRemoteSkinClientContext clientContext = mLocalAppContext.getClientContext();
        CEnvelope env = CEnvelope.forMicroService(CConstantsDialogUser.MICRO_SERVICE_ID);
        env.setSessionToken(CUtilUuid.toByteArray(mLocalAppContext.getApplicationContext().getSessionToken()));
        CRecord record = CRecordOpenDialogUser.create();
        CUtilDialogHelper.enrichOpenDialogRecord(record, clientContext, aParentWidgetId);
        // Passing the message panel address links the dialog to the panel; a null address is
        // passed on unchanged.
        CRecordOpenDialog.setAddressForDisplayingMessages(record, aAddressOfMessagePanel);
        mTarget.sendRequest(env, record);
    }

    /**
     * Close the user dialog.
     */
    private void close() throws CException {
        if (mAddressOfUserDialog != null) {
            CEnvelope env = CEnvelope.forSingleTarget(mAddressOfUserDialog);
            CRecord record = CRecordCloseDialog.create();
            mTarget.sendNotification(env, record);
            // Clearing the address ensures the close notification is sent at most once per known
            // address.
            mAddressOfUserDialog = null;
        }
    }

    void deactivate() throws CException {
        close();
        // Once these references are cleared, show can no longer be called on this holder.
        mTarget = null;
        mLocalAppContext = null;
    }
}
