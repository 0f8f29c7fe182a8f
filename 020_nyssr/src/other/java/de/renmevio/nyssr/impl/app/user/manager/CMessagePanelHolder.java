/*
 * Tracks one message history dialog on the remote client and talks to it through the owning
 * target. show sends an open request to the message panel micro service, and the dialog address
 * from the answer is then handed in through setAddress. From then on sendAddMessageToHistory can
 * push single lines into the dialog. deactivate closes the dialog if an address is known and drops
 * the context and target references, so no method may be called afterwards.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordAddMessages;
import de.renmevio.nyssr.message.panel.records.CRecordOpenDialogMessagePanel;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;

class CMessagePanelHolder {
  private static final ILogger LOG = CLoggerFactory.getLogger("app.user.manager");

  private @NotNull ILocalAppContext mLocalAppContext;
  private @NotNull ITarget          mTarget;
  /**
   * Null until the open answer has been recorded, and null again after close; every send checks it
   * first.
   */
  private          CTargetAddress   mAddress;
  
  CMessagePanelHolder(final @NotNull ILocalAppContext aLocalAppContext,
                         final @NotNull ITarget aTarget) {
    mLocalAppContext = aLocalAppContext;
    mTarget = aTarget;
  }

  void setAddress(final CTargetAddress aAddress) {
    mAddress = aAddress;
  }
  
  private void close() throws CException {
    if (mAddress != null) {
      final CEnvelope env = CEnvelope.forSingleTarget(mAddress);
      final CRecord   record = CRecordCloseDialog.create();
      mTarget.sendNotification(env, record);
      // Clearing the address turns a second close, or a later history message, into a no-op.
      mAddress = null;
    }
  }
  
  void deactivate() throws CException {
    close();
    mTarget = null;
    mLocalAppContext = null;
  }
  
  void sendAddMessageToHistory(final @NotNull String aText) {
    if (mAddress != null) {
      try {
        final CEnvelope env = CEnvelope.forSingleTarget(mAddress);
        final CRecord   rec = CRecordAddMessages.create();
        CRecordAddMessages.setMessages(rec, new String[] {aText});
        mTarget.sendNotification(env, rec);
      } catch (final CException aE) {
        // A failed send is logged with its text and not rethrown, so a lost history line never
        // aborts the caller.
        LOG.error("Couldn't send Message {}", aText);
      }
    }    
  }
  
  void show(final @NotNull CWidgetId aParentWidgetId) throws CException {
    // The request is addressed to the micro service by id, because no dialog address exists until
    // the answer arrives.
    final CEnvelope env        = CEnvelope.forMicroService(de.renmevio.nyssr.message.panel.CConstants.MESSAGE_HISTORY_PANEL);
    final IRemoteSkinClientContext clientContext = mLocalAppContext.getClientContext();
    final CRecord                  record  = CRecordOpenDialogMessagePanel.create();
    CRecordOpenDialogMessagePanel.setPanelType(record, 400);
    CRecordOpenDialogMessagePanel.setCenterDlgAbove(record, aParentWidgetId);
    // The app context must already hold a client context, and it supplies the session token from
    // the application context.
    CUtilDialogHelper.enrichOpenDialogRecord(record, clientContext, aParentWidgetId, mLocalAppContext.getApplicationContext().getSessionToken());
    mTarget.sendRequest(env, record);
  }
}
