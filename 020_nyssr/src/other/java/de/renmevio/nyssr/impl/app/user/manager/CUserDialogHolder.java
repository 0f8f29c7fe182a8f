/*
 * Tracks the user dialog that is opened on the remote client for the main target. show sends an
 * open request to the user dialog micro service, and the caller later stores the dialog address
 * from the answer with setAddressOfUserDialog. deactivate uses that address to close the dialog,
 * then drops its references.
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
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;

class CUserDialogHolder {
  private @NotNull ILocalAppContext mLocalAppContext;
  private @NotNull ITarget          mTarget;
  /**
   * Null until an answer has supplied the address, and reset to null when the dialog is closed.
   */
  private          CTargetAddress   mAddressOfUserDialog;
  
  CUserDialogHolder(final @NotNull ILocalAppContext aLocalAppContext,
                    final @NotNull ITarget aTarget) {
    mLocalAppContext = aLocalAppContext;
    mTarget = aTarget;
  }
  
  CTargetAddress getAddressOfUserDialog() {
    return mAddressOfUserDialog;
  }

  void setAddressOfUserDialog(final CTargetAddress aAddressOfUserDialog) {
    mAddressOfUserDialog = aAddressOfUserDialog;
  }

  void show(final CWidgetId aParentWidgetId,
            final CTargetAddress aAddressOfMessagePanel) throws CException {
    final IRemoteSkinClientContext clientContext = mLocalAppContext.getClientContext();
    final CEnvelope env = CEnvelope.forMicroService(CConstantsDialogUser.MICRO_SERVICE_ID);
    final CRecord record = CRecordOpenDialogUser.create();
    // The client context and session token come from the shared app context, which must have a
    // client context by the time show runs.
    CUtilDialogHelper.enrichOpenDialogRecord(record, clientContext, aParentWidgetId, mLocalAppContext.getApplicationContext().getSessionToken());
    mTarget.sendRequest(env, record);
  }
  
  private void close() throws CException {
    if (mAddressOfUserDialog != null) {
      final CEnvelope env = CEnvelope.forSingleTarget(mAddressOfUserDialog);
      final CRecord record = CRecordCloseDialog.create();
      mTarget.sendNotification(env, record);
      // Cleared so that the close notification is sent at most once.
      mAddressOfUserDialog = null;
    }
  }
  
  void deactivate() throws CException {
    close();
    mTarget = null;
    mLocalAppContext = null;
  }
}
