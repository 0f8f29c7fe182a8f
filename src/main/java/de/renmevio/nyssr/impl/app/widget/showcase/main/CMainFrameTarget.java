/*
 * Acts as the message target of the showcase main frame: a start-target message mounts the main
 * widget set through the UI. Once that set is mounted, the UI calls showHistory, which asks a
 * microservice to open the history message panel. The answer arrives in
 * asyncOpenDialogMessagePanel, which stores the panel's address in the application context so
 * deactivate can close the panel before deregistering.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.main;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.CConstants;
import de.renmevio.nyssr.message.panel.records.CRecordOpenDialogMessagePanel;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CMainFrameTarget extends CTarget
{
  // fields
  private final CMainFrameModel mModel;
  private final CMainFrameUi mUi;

  /// keep track on sub targets
  private final List<ITarget> mTargets;

  // constructors
  public CMainFrameTarget(IAppContext aAppContext)
  {
    mTargets = new ArrayList<>();
    // The model must exist before the UI, since the CMainFrameUi constructor reads the server
    // context from the model's application context.
    mModel = new CMainFrameModel(this, aAppContext);
    mUi = new CMainFrameUi(mModel);
    // Both handlers are keyed by record ID; the second also receives the answer to the request
    // sent by showHistory.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordOpenDialogMessagePanel.ID, this::asyncOpenDialogMessagePanel);
  }

  void onWidgetSetMounted()
  {
    ;
  }

  /// INFO: mounts the main frame widget set. See CMainFrameUi::mountWidgetSet300() method
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    mUi.mountWidgetSet300();
    // Marks the start message as handled successfully; the mount only finishes later, in
    // CMainFrameUi's mount callback.
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncOpenDialogMessagePanel(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    // Only answers are handled here: a non-answer returns false, and a failed answer is consumed
    // without changing the stored address.
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
        CTargetAddress address = CRecordOpenDialogMessagePanel.getDialogTargetAddress(aRecord, null);
        // Stored so sendDismissMessagePanel can close this panel later.
        mModel.getAppContext().setMessagePanelAddress(address);
      }
      return true;
    }
    return false;
  }

  public void deactivate() throws CException
  {
    /// deactivate Target, disable the message panel and disable sub targets
    sendDismissMessagePanel();
    // Each sub target is deregistered and the list is emptied, so a repeated call does not
    // deregister them twice.
    for (ITarget target : mTargets) {
      target.deregisterTarget();
    }
    mTargets.clear();
    
    deregisterTarget();
  }

  /// INFO: show history message panel on startup.
  void showHistory() throws CException
  {
    CEnvelope env = CEnvelope.forMicroService(CConstants.MESSAGE_HISTORY_PANEL);
    IAppContext appContext = mModel.getAppContext();
    IRemoteSkinClientContext clientContext = appContext.getRemoteSkinClientContext();
    CRecord rec = CRecordOpenDialogMessagePanel.create();
    CRecordOpenDialogMessagePanel.setPanelType(rec, 400);
    CRecordOpenDialogMessagePanel.setCenterDlgAbove(rec, CWidgetId.create("#300_MainFrame", "@300_MainFrame", "main"));
    CUtilDialogHelper.enrichOpenDialogRecord(rec, clientContext, mUi.getMessagePanel());
    env.setSessionToken(CUtilUuid.toByteArray(mModel.getAppContext().getApplicationContext().getSessionToken()));
    sendRequest(env, rec);
  }

  private void sendDismissMessagePanel() throws CException
  {
    // close last message panel (if existing)
    CTargetAddress adr = mModel.getAppContext().getMessagePanelAddress();
    // Nothing is sent when no panel address was stored, for example when the open request failed
    // or has not been answered yet.
    if (adr != null) {
      CEnvelope env = CEnvelope.forSingleTarget(adr);
      CRecord record = CRecordCloseDialog.create();
      sendNotification(env, record);
    }
  }
}
