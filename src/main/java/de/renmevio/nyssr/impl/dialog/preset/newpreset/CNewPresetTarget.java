/*
 * Runs the new-preset dialog as a message target. A start message mounts the UI, whose mount
 * callback asks the app store for its supported applications, and the answer fills the model and
 * the combo box. Pressing okay sends an add-preset request; a successful answer reports to the
 * parent preset target and unmounts the dialog. Unmounting calls finish, which notifies the dialog
 * owner, dismisses any running message timer and deregisters this target. One timer clears the
 * message label after 3000 ms, and a handle of 0 means no timer is running.
 */
package de.renmevio.nyssr.impl.dialog.preset.newpreset;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.app.records.CRecordAppAddPreset;
import de.renmevio.nyssr.app.records.CRecordAppGetSupportedApplications;
import de.renmevio.nyssr.app.records.CRecordDataApplicationPreset;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.dialog.preset.CPresetModel;
import de.renmevio.nyssr.impl.dialog.preset.records.CRecordDlgNewPresetClosed;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CNewPresetTarget
    extends CTarget
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CNewPresetTarget.class);
  @NonNls
  private static final IId TIMER_ID = CIdFactory.fromObject("TimerMessage");
  private final CNewPresetModel mModel;
  private final CNewPresetUi mUi;
  /**
   * Set when showMessage starts a timer, and back to 0 when the timer fires or finish dismisses
   * it.
   */
  private long mTimerHandle = 0;

  public CNewPresetTarget(@NotNull CPresetModel aParentModel, @NotNull CTargetAddress aOwner, @NotNull CWidgetId aParent,
                          @NotNull Collection<String> aExistingPresetNames)
  {
    // The model gets this target so the UI can call back into it. The UI must be built after the
    // model, because its constructor reads the parent widget and server context through it.
    mModel = new CNewPresetModel(this, aParentModel, aOwner, aParent, aExistingPresetNames);
    mUi = new CNewPresetUi(mModel);

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordAppGetSupportedApplications.ID, this::asyncAnswerGetSupportedApplications);
    addMessageHandler(CRecordAppAddPreset.ID, this::asyncAnswerRegisterApplicationPreset);
    addMessageHandler(TIMER_ID, this::asyncTimer);
  }

  private boolean asyncAnswerGetSupportedApplications(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    // Only an answer carries the application list; any other envelope with this id returns false.
    if (aEnvelope.isAnswer())
    {
      CRecord[] recArray = CRecordAppGetSupportedApplications.getApplications(aRecord, null);
      // A missing list leaves the loaded applications and the combo box unchanged, yet the answer
      // still returns true.
      if (recArray != null)
      {
        // Clearing first makes each answer replace the earlier list rather than add to it.
        mModel.clearApplications();
        for (CRecord rec : recArray)
        {
          CApplicationDescription app = new CApplicationDescription(rec);
          mModel.addApplication(app);
        }
        mUi.sendApplications(true);
      }
      return true;
    }
    return false;
  }

  private boolean asyncAnswerRegisterApplicationPreset(@NotNull final CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer())
    {
      CRecord rec = CRecordAppAddPreset.getApplicationPreset(aRecord, null);
      // The default "" is what appears in the messages below when the answer carries no preset
      // name.
      String presetName = CRecordDataApplicationPreset.getPresetName(rec, "");
      int resultCode = aEnvelope.getResultCode();
      // On success the message goes to the parent preset target, since this dialog unmounts next.
      // On failure the dialog stays open so the user can edit and retry, and the message shows the
      // result code and text.
      if (resultCode == CResultCode.SUCCESS)
      {
        mModel.getParentModel().getPresetTarget().addMessage(false, "Preset %s created.", presetName);
        // unmount(true) ends in finish(true), which reports the name and application id to the
        // owner.
        mUi.unmount(true);
      }
      else
      {
        mModel.getParentModel().getPresetTarget().addMessage(true, "Couldn't create Preset %s: %d - %s", presetName,
                                                             resultCode, aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    // Mounting completes later; applications are requested only from the UI's mount callback.
    mUi.mountWidgetSet601();
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Timer expired: clears the message label.
   */
  private boolean asyncTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    // Marks the expired timer so the next message creates a new timer instead of resetting this
    // handle.
    mTimerHandle = 0;
    mUi.showMessage("", true);
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Notifies the dialog owner about the result, stops a running timer and deregisters this target.
   */
  void finish(boolean aOkay)
      throws CException
  {
    CEnvelope env = CEnvelope.forSingleTarget(mModel.getDialogOwner());
    CRecord record = CRecordDlgNewPresetClosed.create();
    CRecordDlgNewPresetClosed.setOkay(record, aOkay);
    // A cancel sends only the okay flag; name and application id are added for a successful close.
    if (aOkay)
    {
      CRecordDlgNewPresetClosed.setPresetName(record, mModel.getNewPresetName());
      CRecordDlgNewPresetClosed.setApplicationId(record, mModel.getAppIdChosen());
    }
    sendNotification(env, record);
    // Dismissed before deregistering, so the timer does not later fire at a deregistered target.
    if (mTimerHandle != 0)
    {
      mModel.getDependencies().getTimerManager().dismissTimer(mTimerHandle);
      mTimerHandle = 0;
    }
    deregisterTarget();
  }

  void sendGetApplications()
      throws CException
  {
    CEnvelope env = CEnvelope.forRemoteNanoService(CRecordAppGetSupportedApplications.class, mModel.getNodeAddressOfAppStore());
    CRecord record = CRecordAppGetSupportedApplications.create();
    sendRequest(env, record);
  }

  void sendNewPreset()
      throws CException
  {
    CEnvelope env = CEnvelope.forRemoteNanoService(CRecordAppAddPreset.class, mModel.getNodeAddressOfAppStore());
    CRecord rec = CRecordDataApplicationPreset.create();
    // Both values are as the UI last stored them: the id from the combo selection and the name
    // from the text field.
    CRecordDataApplicationPreset.setApplicationId(rec, mModel.getAppIdChosen());
    CRecordDataApplicationPreset.setPresetName(rec, mModel.getNewPresetName());
    CRecord record = CRecordAppAddPreset.create();
    CRecordAppAddPreset.setApplicationPreset(record, rec);
    sendRequest(env, record);
  }

  /**
   * Shows a message; a non-empty message is cleared again after a timeout.
   */
  void showMessage(String aMessage)
  {
    boolean updated = mUi.showMessage(aMessage, true);
    // Only a changed, non-empty text arms the timer. A running timer is reset so the newest text
    // stays a full 3000 ms; otherwise a new timer addressed to this target fires asyncTimer.
    // Showing "Preset already exists" twice in a row leaves updated false, so the second call
    // neither resets nor restarts the timer.
    if (updated && !aMessage.isEmpty())
    {
      if (mTimerHandle == 0)
      {
        mTimerHandle = mModel.getDependencies().getTimerManager().createAndStartTimer(TIMER_ID, getAddress(), 3000, false, null);
      }
      else
      {
        mModel.getDependencies().getTimerManager().resetTimer(mTimerHandle);
      }
    }
  }
}
