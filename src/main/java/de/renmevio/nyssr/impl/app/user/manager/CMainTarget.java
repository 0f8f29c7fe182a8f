/*
 * Drives the UserManager window once the remote skin client is up. Its start handler mounts widget
 * set 800, and the mount callback shows and packs the main frame and asks the message panel holder
 * to open the history dialog. The answer to that request records the dialog address, writes a
 * first history line, publishes the holder to the app context and opens the user dialog, whose own
 * answer stores the user dialog address. Closing the main frame or calling deactivate deregisters
 * the target, and on removal both dialogs are closed.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.dialog.user.records.CRecordOpenDialogUser;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordOpenDialogMessagePanel;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

/**
 * Main Widget Set operated by the UserManager app.
 * 
 */
public class CMainTarget extends CTarget {
  private static final ILogger LOG = CLoggerFactory.getLogger("app.user.manager");
  
  private final @NotNull ILocalAppContext mLocalAppContext;
  private final CWidgetSetId   mWs800;
  private final CWidgetId      m800MainFrame;
  private final CWidgetId      m800MessagePanel;
  private final CWidgetId      m800MainPanel;
  
  private final IWidgetApi      mApi;
  private CUserDialogHolder     mUserDialog;
  private CMessagePanelHolder   mMessagePanel;

  /**
   * Create CMainTarget.
   */
  public CMainTarget(final @NotNull ILocalAppContext aLocalAppContext) {
    mLocalAppContext = aLocalAppContext;
    // The server context must already exist, so this target can only be built after CApp has
    // created it.
    mApi       = mLocalAppContext.getServerContext().getWidgetApi();
    addMessageHandler(CRecordStartTarget.ID,          this::asyncStartTarget);
    addMessageHandler(CRecordOpenDialogMessagePanel.ID, this::asyncOpenDialogMessagePanel);
    addMessageHandler(CRecordOpenDialogUser.ID,       this::asyncAnswerStartDialogUser);
      
    mWs800           = CWidgetSetId.create(CWidgetSet_800.WS_NAME,     CWidgetSet_800.INSTANCE);
    m800MainFrame    = CWidgetId.create(CWidgetSet_800.MAIN_FRAME,     mWs800);
    
    // Closing the frame on the client deregisters this target, exactly as deactivate does.
    mApi.addListener(m800MainFrame, (IWindowClosingListener) this::onClosingWindow);
    
    m800MessagePanel = CWidgetId.create(CWidgetSet_800.MESSAGE_PANEL, mWs800);
    m800MainPanel    = CWidgetId.create(CWidgetSet_800.MAIN_PANEL,    mWs800);
    
    // Both holders send through this target, so the answers to their open requests reach the
    // handlers registered above.
    mUserDialog    = new CUserDialogHolder(mLocalAppContext, this);
    mMessagePanel  = new CMessagePanelHolder(mLocalAppContext, this);
  }

  private void onClosingWindow(final @NotNull CEventWindowNotification aCEventWindowNotification) {
    deregisterTarget();
  }
  
  /**
   * @see CTarget#notifyTargetWillBeRemoved()
   */
  @Override
  public void notifyTargetWillBeRemoved() throws Exception {
    // Each holder closes its dialog before its field is cleared and the base class is notified.
    mUserDialog.deactivate();
    mUserDialog = null;
    mMessagePanel.deactivate();
    mMessagePanel = null;
    super.notifyTargetWillBeRemoved();
  }

  /**
   * Deactivates the target on disabling app.
   */
  public void deactivate() {
    deregisterTarget();
  }

  private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
    // Only the request is handled; an answer makes this handler return false.
    if (aEnvelope.isAnswer()) {
      return false;
    }
    
    mountWidgetSet800();
    
    aEnvelope.setResultSuccess();
    return true;
  }
  
  private boolean asyncOpenDialogMessagePanel(final @NotNull CEnvelope aEnvelope, 
                                              final @NotNull CRecord   aRecord ) throws CException {
    if (aEnvelope.isAnswer()) {
      // A failed open leaves the message panel without an address, so history lines are dropped
      // and the user dialog is never opened, but the answer still counts as handled.
      if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
        final CTargetAddress address = CRecordOpenDialogMessagePanel.getDialogTargetAddress(aRecord, null);
        mMessagePanel.setAddress(address);
        mMessagePanel.sendAddMessageToHistory("UserManager started.");
        // The holder is published only after it has an address, so getMessagePanel stays null
        // while no dialog exists.
        mLocalAppContext.setMessagePanel(mMessagePanel);
        mUserDialog.show(m800MainPanel, address);
      }
      return true;
    }
    
    return false;
  }
  
  private boolean asyncAnswerStartDialogUser(final @NotNull CEnvelope aEnvelope, 
                                             final @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        // A failed open stores no address, so deactivate then has no user dialog to close.
        final CTargetAddress targetAddress = CRecordOpenDialogUser.getTargetAddress(aRecord, null);
        mUserDialog.setAddressOfUserDialog(targetAddress);
      }
      return true;
    }
    
    return false;
  }
  
  void mountWidgetSet800() {
    // Mounting completes asynchronously and reports back through widgetSet800Mounted.
    mLocalAppContext.getServerContext().mountWidgetSet(mWs800, null, null, this::widgetSet800Mounted);
    mLocalAppContext.getServerContext().sendUpdate();
  }
  
  private void widgetSet800Mounted(final @NotNull CWidgetSetId aWidgetSetId) throws CException {
    // The callback carries the id of the mounted set, and only widget set 800 triggers the window
    // setup.
    if (mWs800.equals(aWidgetSetId)) {
      mApi.setVisible(m800MainFrame, true);
      mApi.pack(m800MainFrame);
      // The frame update is sent before the message panel is requested, with the message panel
      // widget as the dialog's parent.
      mLocalAppContext.getServerContext().sendUpdate();
      mMessagePanel.show(m800MessagePanel);
    }
  }
}
