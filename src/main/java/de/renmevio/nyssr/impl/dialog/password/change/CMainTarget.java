/*
 * Runs one password-change dialog from opening to closing. The constructor registers three
 * handlers and gives both widget set definitions to the dialog flavor, because C800Handler decides
 * later which one is shown. The start message creates and mounts the handler and creates a timer.
 * Pressing OK sends a change request, and its answer is shown as a message in the dialog. After a
 * success the timer is started, and when its message arrives it unmounts the dialog and
 * deregisters this target.
 */
package de.renmevio.nyssr.impl.dialog.password.change;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavor;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.records.CRecordUserDbChangePassword;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("nls")
class CMainTarget extends CTarget {
  private static final String[] JSON = {
      CWidgetSet_800.JSON,
      CWidgetSet_801.JSON
  };
  private static final IId TIMER = CIdFactory.fromObject("Timer");
  /**
   * Delay handed to the timer that closes the dialog after a successful change.
   */
  public static final long DELAY = 3_000;
  private final IDependencies mDependencies;
  private final CDialogDto mDialogDto;
  private final String mInstance;
  private final String mUserId;
  private C800Handler m800Handler;
  /**
   * Sender of the last answer; while it is null, requests go to the session micro service by its
   * id.
   */
  private CTargetAddress mUserDbAddress;
  private CTimer mTimer;
  
  CMainTarget(@NotNull final IDependencies aDependencies, @NotNull final CDialogDto aDialogDto, @NotNull final String aUserId) {
    mDependencies = aDependencies;
    mDialogDto = aDialogDto;
    mUserId = aUserId;
    // Reuses the parent widget set's instance, so the dialog's widget set id is created within
    // that same instance.
    mInstance = aDialogDto.getParentWidgetId().getWidgetSetId().getInstance();
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordUserDbChangePassword.ID, this::asyncChangePassword);
    addMessageHandler(TIMER, this::asyncTimer);
    IDialogFlavor dialogFlavor = mDependencies.getDialogFlavorFactory().createHelper(mDialogDto);
    dialogFlavor.initialize(this, JSON);
  }
  
  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
    m800Handler = new C800Handler(this, mDialogDto.getServerContext(), mInstance, mUserId);
    m800Handler.mount(mDialogDto.getParentWidgetId());
    mTimer = new CTimer(mDependencies.getTimerManager(), TIMER, getAddress(), DELAY, false, null);
    
    aEnvelope.setResultSuccess();
    return true;
  }
  
  private boolean asyncChangePassword(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      int resultCode = aEnvelope.getResultCode();
      if (resultCode == CResultCode.SUCCESS) {
        mUserDbAddress = aEnvelope.getSender();
        // Starts the timer that later closes the dialog; the dialog shows the success text until
        // then.
        mTimer.startIf();
        m800Handler.setMessage("Password successfully changed.");
      }
      else if (resultCode == CResultCode.NOT_HANDLED) {
        // Dropped so the next attempt goes through the micro service again instead of to a fixed
        // address.
        mUserDbAddress = null;
        m800Handler.setMessage("Error: Session Manager not found.");
      }
      else {
        // Other failures still name a sender, so later attempts go straight to it.
        mUserDbAddress = aEnvelope.getSender();
        m800Handler.setMessage("Error: " + aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }

  private boolean asyncTimer(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // The timer is told that it fired, then the dialog is removed and this target leaves the
    // registry, which ends this dialog instance.
    mTimer.notifyTriggerOccurred();
    m800Handler.unmount();
    deregisterTarget();
    
    aEnvelope.setResultSuccess();
    return true;
  }
  
  /**
   * Called by C800Handler once its widget set is mounted; the body is empty, so the call has no
   * effect.
   */
  void notifyWs800Loaded() {
  }

  CDialogDto getDialogDto() {
    return mDialogDto;
  }
  
  public void sendChangePassword(@NotNull final String aUserId, @NotNull final String aEncodedCurrentPassword,
      @NotNull final String aEncodedNewPassword) throws CException {
    
    CRecord record = CRecordUserDbChangePassword.create();
    CRecordUserDbChangePassword.setUserId(record, aUserId);
    CRecordUserDbChangePassword.setCurrentPassword(record, aEncodedCurrentPassword);
    CRecordUserDbChangePassword.setNewPassword(record, aEncodedNewPassword);
    sendMessageToSessionManager(record);
  }
  
  /**
   * The first request goes to the session micro service by id; after an answer that keeps a
   * sender, requests go to that single address.
   */
  private void sendMessageToSessionManager(@NotNull final CRecord aRecord) throws CException {
    CEnvelope env;
    if (mUserDbAddress != null) {
      env = CEnvelope.forSingleTarget(mUserDbAddress);
    }
    else {
      env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
    }
    sendRequest(env, aRecord);
  }
}
