/*
 * Binds the model to widget set 601 on the remote skin server. The constructor derives every
 * widget id from the parent's widget set instance and registers listeners for window closing, name
 * edits, combo selection and both buttons. Mounting is asynchronous; the mount callback requests
 * applications, then packs, centres and shows the dialog. Listener callbacks update the model and
 * widgets, then push changes with the server context's sendUpdate. Cancel, closing the window and
 * a successful creation all end in unmount, which removes the dialog before the target finishes.
 */
package de.renmevio.nyssr.impl.dialog.preset.newpreset;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IComboBoxSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.TreeSet;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

class CNewPresetUi
{
  private final CNewPresetModel mModel;
  private final IRemoteSkinServerContext mServerContext;
  private final IWidgetApi mApi;
  private final CWidgetSetId mWs601;
  private final CWidgetId mDialog;
  private final CWidgetId m601TfPresetName;
  private final CWidgetId m601ComboBoxAppId;
  private final CWidgetId m601TfAppName;
  private final CWidgetId m601TfShortDesc;
  private final CWidgetId m601TfLongDesc;
  private final CWidgetId m601ButtonOkay;
  private final CWidgetId m601ButtonCancel;
  private final CWidgetId m601LabelMessage;

  CNewPresetUi(@NotNull CNewPresetModel aModel)
  {
    mModel = aModel;
    mServerContext = mModel.getServerContext();
    mApi = mServerContext.getWidgetApi();
    // The set id reuses the parent widget's set instance, so all ids below combine that instance
    // with the 601 names.
    String instance = aModel.getParent().getWidgetSetId().getInstance();
    mWs601 = CWidgetSetId.create(CWidgetSet_601.WS_NAME, instance);
    mDialog = CWidgetId.create(CWidgetSet_601.DIALOG, mWs601);
    mApi.addListener(mDialog, (IWindowClosingListener) this::onDialogClosing);
    m601TfPresetName = CWidgetId.create(CWidgetSet_601.TEXT_FIELD_PRESET_NAME, mWs601);
    mApi.addListener(m601TfPresetName, (ITextChangeListener) this::onTextChangeTfPresetName);
    m601ComboBoxAppId = CWidgetId.create(CWidgetSet_601.COMBO_BOX_APP_ID, mWs601);
    mApi.addListener(m601ComboBoxAppId, (IComboBoxSelectionListener) this::onComboBoxSelection);
    m601TfAppName = CWidgetId.create(CWidgetSet_601.TEXT_FIELD_APP_NAME, mWs601);
    m601TfShortDesc = CWidgetId.create(CWidgetSet_601.TEXT_FIELD_SHORT_DESC, mWs601);
    m601TfLongDesc = CWidgetId.create(CWidgetSet_601.TEXT_FIELD_LONG_DESC, mWs601);
    m601ButtonOkay = CWidgetId.create(CWidgetSet_601.BUTTON_OKAY, mWs601);
    mApi.addListener(m601ButtonOkay, (IButtonPressedListener) this::onButtonOkayPressed);
    m601ButtonCancel = CWidgetId.create(CWidgetSet_601.BUTTON_CANCEL, mWs601);
    mApi.addListener(m601ButtonCancel, (IButtonPressedListener) this::onButtonCancelPressed);
    m601LabelMessage = CWidgetId.create(CWidgetSet_601.LABEL_MESSAGE, mWs601);
  }

  private void widgetSet601Mounted(@NotNull CWidgetSetId aWidgetSetId)
      throws CException
  {
    // Sent only once the widgets exist, because the answer fills the combo box.
    mModel.getTarget().sendGetApplications();
    mApi.pack(mDialog);
    mApi.centerWidget(mDialog, mModel.getParent());
    mApi.setVisible(mDialog, true);
    mServerContext.sendUpdate();
  }

  private void onButtonCancelPressed(@NotNull CEventButtonPressedNotification aValues)
      throws CException
  {
    unmount(false);
  }

  private void onButtonOkayPressed(@NotNull CEventButtonPressedNotification aValues)
      throws CException
  {
    CNewPresetTarget target = mModel.getTarget();
    // The result arrives later in the target's add-preset answer handler, and the dialog stays
    // open until then.
    target.showMessage("Create Preset...");
    target.sendNewPreset();
  }

  private void onDialogClosing(@NotNull CEventWindowNotification aWindowEvent)
      throws CException
  {
    // Closing the window is treated as cancel, so finish reports okay as false.
    unmount(false);
  }

  /**
   * The okay button is enabled only for a non-empty name that does not exist yet.
   */
  private void onTextChangeTfPresetName(@NotNull CEventTextChangeNotification aValues)
  {
    // With existing names {"A"}, typing "A" shows "Preset already exists" and keeps the button
    // disabled, while "B" clears the message and enables it. Text that CUtilString.isValid rejects
    // leaves valid false and does not change the message.
    String text = aValues.getText();
    mModel.setNewPresetName(text);
    boolean valid = false;
    if (CUtilString.isValid(text))
    {
      if (mModel.existPreset(text))
      {
        mModel.getTarget().showMessage("Preset already exists");
      }
      else
      {
        mModel.getTarget().showMessage("");
        valid = true;
      }
    }
    // Only a flip in validity touches the button, so typing more letters of a valid name sends no
    // button change.
    if (valid != mModel.isButtonOkayEnabled())
    {
      mModel.setButtonOkayEnabled(valid);
      mApi.setEnabled(m601ButtonOkay, valid);
      mServerContext.sendUpdate();
    }
  }

  private void onComboBoxSelection(@NotNull CEventComboBoxSelectionNotification aSelection)
  {
    String entryId = aSelection.getEntryId();
    // Entry ids are application id strings, as set in sendApplications; an id with no loaded
    // application is ignored.
    UUID appId = CUtilUuid.fromString(entryId);
    CApplicationDescription app = mModel.getApplicationById(appId);
    if (app != null)
    {
      mModel.setAppIdChosen(appId);
      mApi.setText(m601TfAppName, app.getName());
      mApi.setText(m601TfShortDesc, app.getShortDescription());
      mApi.setText(m601TfLongDesc, app.getLongDescription());
      mServerContext.sendUpdate();
    }
  }

  /**
   * @return true if the message differs from the one shown before
   */
  boolean showMessage(@NotNull String aMessage, boolean aUpdate)
  {
    String message = mModel.getMessage();
    // An unchanged text sends nothing, and the returned flag tells the target whether to start or
    // reset its timer.
    if (!message.equals(aMessage))
    {
      mModel.setMessage(aMessage);
      mApi.setText(m601LabelMessage, aMessage);
      sendUpdate(aUpdate);
      return true;
    }
    return false;
  }

  void sendApplications(boolean aUpdate)
  {
    // The TreeSet sorts by the descriptions' natural ordering, and descriptions that compare as
    // equal collapse into one entry.
    TreeSet<CApplicationDescription> t = new TreeSet<>(mModel.getApplications());
    CEventComboBoxContent event = new CEventComboBoxContent();
    for (CApplicationDescription ad : t)
    {
      CEventLabelItem item = new CEventLabelItem(ad.getAppId().toString());
      item.getAttributes().setValue(ad.getName());
      event.add(item);
    }
    mApi.setComboData(m601ComboBoxAppId, event);
    // With an empty list nothing is selected; otherwise the first sorted entry is selected.
    if (!t.isEmpty())
    {
      mApi.selectItem(m601ComboBoxAppId, t.first().getAppId().toString());
    }
    sendUpdate(aUpdate);
  }

  public void sendUpdate(boolean aUpdate)
  {
    if (aUpdate)
    {
      mServerContext.sendUpdate();
    }
  }

  void unmount(boolean aResult)
      throws CException
  {
    // The dialog is removed and the update pushed before finish notifies the owner and deregisters
    // the target.
    mApi.unmount(mDialog);
    mServerContext.sendUpdate();
    mModel.getTarget().finish(aResult);
  }

  void mountWidgetSet601()
  {
    // Completion comes later through widgetSet601Mounted; the update here sends the mount request.
    mServerContext.mountWidgetSet(mWs601, mModel.getParent(), null, this::widgetSet601Mounted);
    mServerContext.sendUpdate();
  }
}
