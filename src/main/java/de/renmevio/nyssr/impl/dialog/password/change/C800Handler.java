/*
 * Binds one password-change dialog to its widgets and keeps its OK button and message label in
 * step with what the user types. The constructor picks one of two widget sets: when the given user
 * id is empty it uses the 801 set, which has a user id field, and otherwise the 800 set. It then
 * registers a listener on each widget. Every field event stores its value and runs check, OK hands
 * the stored values to CMainTarget, and Cancel or closing the window unmounts. mount only starts
 * the mounting, and the dialog counts as open once widgetSetMounted has run, which is the flag
 * unmount tests.
 */
package de.renmevio.nyssr.impl.dialog.password.change;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPasswordNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IPasswordListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class C800Handler {
  private final CMainTarget mMainTarget;
  private final IRemoteSkinServerContext mServerContext;
  private final IWidgetApi mApi;
  private final CWidgetSetId mWsId;
  private final CWidgetId mDialog;
  private final CWidgetId mButtonOkay;
  private final CWidgetId mLabelMessage;
  /**
   * True when no user id was passed in, so the user has to type one; it chooses the widget set
   * both in the constructor and in mount.
   */
  private final boolean mWithUserField;
  
  /**
   * Base64 text from the password events; each of these stays null until its field reports a first
   * change.
   */
  private String mEncodedCurrentPassword;
  private String mEncodedNewPassword1;
  private String mEncodedNewPassword2;
  private boolean mButtonOkayIsEnabled = false;
  private boolean mIsDialogOpen = false;
  /**
   * Fixed by the constructor in the 800 variant, and replaced on every text change of the user id
   * field in the 801 variant.
   */
  private String mUserId;
  
  C800Handler(@NotNull final CMainTarget aMainTarget, @NotNull IRemoteSkinServerContext aServerContext, @NotNull String aInstance,
      @Nullable final String aUserId) {
    mMainTarget = aMainTarget;
    mServerContext = aServerContext;
    mApi = mServerContext.getWidgetApi();
    mWithUserField = CUtilString.isEmpty(aUserId);
    
    if (mWithUserField) {
      mWsId = CWidgetSetId.create(CWidgetSet_801.WS_NAME, aInstance);
      mDialog = CWidgetId.create(CWidgetSet_801.DIALOG, mWsId);
      mApi.addListener(mDialog, (IWindowClosingListener) this::onDialogClosing);

      CWidgetId tfUserId = CWidgetId.create(CWidgetSet_801.USER_ID, mWsId);
      mApi.addListener(tfUserId, (ITextChangeListener) this::onUserId);

      CWidgetId pfOldPw = CWidgetId.create(CWidgetSet_801.CURRENT_PASSWORD, mWsId);
      mApi.addListener(pfOldPw, (IPasswordListener) this::onCurrentPassword);
      
      CWidgetId pfNewPw1 = CWidgetId.create(CWidgetSet_801.NEW_PASSWORD1, mWsId);
      mApi.addListener(pfNewPw1, (IPasswordListener) this::onNewPassword1);
      
      CWidgetId pfNewPw2 = CWidgetId.create(CWidgetSet_801.NEW_PASSWORD2, mWsId);
      mApi.addListener(pfNewPw2, (IPasswordListener) this::onNewPassword2);
      
      mButtonOkay = CWidgetId.create(CWidgetSet_801.BUTTON_OKAY, mWsId);
      mApi.addListener(mButtonOkay, (IButtonPressedListener) this::onButtonOkay);

      CWidgetId buttonCancel = CWidgetId.create(CWidgetSet_801.BUTTON_CANCEL, mWsId);
      mApi.addListener(buttonCancel, (IButtonPressedListener) this::onButtonCancel);
      
      mLabelMessage = CWidgetId.create(CWidgetSet_801.LABEL_MESSAGE, mWsId);
    }
    else {
      mUserId = aUserId;
      mWsId = CWidgetSetId.create(CWidgetSet_800.WS_NAME, aInstance);
      mDialog = CWidgetId.create(CWidgetSet_800.DIALOG, mWsId);
      mApi.addListener(mDialog, (IWindowClosingListener) this::onDialogClosing);

      CWidgetId pfOldPw = CWidgetId.create(CWidgetSet_800.CURRENT_PASSWORD, mWsId);
      mApi.addListener(pfOldPw, (IPasswordListener) this::onCurrentPassword);
      
      CWidgetId pfNewPw1 = CWidgetId.create(CWidgetSet_800.NEW_PASSWORD1, mWsId);
      mApi.addListener(pfNewPw1, (IPasswordListener) this::onNewPassword1);
      
      CWidgetId pfNewPw2 = CWidgetId.create(CWidgetSet_800.NEW_PASSWORD2, mWsId);
      mApi.addListener(pfNewPw2, (IPasswordListener) this::onNewPassword2);
      
      mButtonOkay = CWidgetId.create(CWidgetSet_800.BUTTON_OKAY, mWsId);
      mApi.addListener(mButtonOkay, (IButtonPressedListener) this::onButtonOkay);

      CWidgetId buttonCancel = CWidgetId.create(CWidgetSet_800.BUTTON_CANCEL, mWsId);
      mApi.addListener(buttonCancel, (IButtonPressedListener) this::onButtonCancel);
      
      mLabelMessage = CWidgetId.create(CWidgetSet_800.LABEL_MESSAGE, mWsId);
    }
  }
  
  private void onUserId(@NotNull CEventTextChangeNotification aEvent) {
    mUserId = aEvent.getText();
    check();
  }
  
  /**
   * Sends whatever values are stored at this moment and leaves the dialog open; the outcome comes
   * back later through setMessage.
   */
  private void onButtonOkay(@NotNull CEventButtonPressedNotification aEvent) throws CException {
    mMainTarget.sendChangePassword(mUserId, mEncodedCurrentPassword, mEncodedNewPassword1);
  }
  
  private void onButtonCancel(@NotNull CEventButtonPressedNotification aEvent) {
    unmount();
  }
  
  private void onDialogClosing(@NotNull CEventWindowNotification aWindowEvent) {
    unmount();
  }
  
  private void onCurrentPassword(@NotNull CEventPasswordNotification aEvent) {
    mEncodedCurrentPassword = aEvent.getEncodedPasswordBase64();
    check();
  }
  
  private void onNewPassword1(@NotNull CEventPasswordNotification aEvent) {
    mEncodedNewPassword1 = aEvent.getEncodedPasswordBase64();
    check();
  }
  
  private void onNewPassword2(@NotNull CEventPasswordNotification aEvent) {
    mEncodedNewPassword2 = aEvent.getEncodedPasswordBase64();
    check();
  }
  
  /**
   * Runs after every field change. Only the user id and the two new-password fields decide the
   * button state, and the message label is rewritten each time.
   */
  private void check() {
    // Example: with user id u1 and a first new password set, okayEnabled starts true, but if the
    // second new password's encoded text differs it is forced to false and the label reports a
    // difference.
    boolean okayEnabled = !CUtilString.isEmpty(mUserId) && !CUtilString.isEmpty(mEncodedNewPassword1);
    if (CUtilString.equals(mEncodedNewPassword1, mEncodedNewPassword2)) {
      mApi.setText(mLabelMessage, "New Passwords are equal");
    }
    else {
      okayEnabled = false;
      mApi.setText(mLabelMessage, "New Passwords are different");
    }
    
    enableButtonOkay(okayEnabled);
    sendUpdate();
  }

  /**
   * Remembers the last state sent, so setEnabled reaches the client only when the state actually
   * changes.
   */
  private void enableButtonOkay(boolean aEnabled) {
    if (mButtonOkayIsEnabled != aEnabled) {
      mButtonOkayIsEnabled = aEnabled;
      mApi.setEnabled(mButtonOkay, mButtonOkayIsEnabled);
    }
  }
  
  void mount(@NotNull CWidgetId aParentWidgetId) {
    // Skips the call once the dialog is open; the panel named here must belong to the same widget
    // set chosen in the constructor.
    if (!mIsDialogOpen) {
      mServerContext.mountWidgetSet(mWsId, aParentWidgetId, mWithUserField ? CWidgetSet_801.PANEL_MAIN : CWidgetSet_800.PANEL_MAIN,
          this::widgetSetMounted);
      sendUpdate();
    }
  }
  
  private void widgetSetMounted(@NotNull CWidgetSetId aWidgetSetId) {
    // Mount callbacks for any other widget set are ignored.
    if (mWsId.equals(aWidgetSetId)) {
      // Set here rather than in mount, so unmount does nothing until the widgets actually exist.
      mIsDialogOpen = true;
      mMainTarget.notifyWs800Loaded();
      
      // Packed before it is centred, so the placement uses the packed size.
      mApi.pack(mDialog);
      mApi.centerWidget(mDialog, mMainTarget.getDialogDto().getParentWidgetId());

      // In the 800 variant the user id is known and goes into the title; in the 801 variant it is
      // still null here unless a user id event has already arrived.
      if (mUserId != null) {
        mApi.setTitle(mDialog, "Change Password for user " + mUserId);
      }
      
      mApi.setVisible(mDialog, true);
      
      sendUpdate();
    }
  }
  
  /**
   * Every widget change in this class is followed by this call, which hands the changes to the
   * server context.
   */
  private void sendUpdate() {
    mServerContext.sendUpdate();
  }

  void unmount() {
    if (mIsDialogOpen) {
      // Cleared before the unmount call, so a Cancel press followed by the window-closing event
      // unmounts only once.
      mIsDialogOpen = false;
      mApi.unmount(mDialog);
      sendUpdate();
    }
  }
  
  /**
   * Used by CMainTarget to show the server's answer; the next check call overwrites this text.
   */
  void setMessage(@NotNull String aMessage) {
    mApi.setText(mLabelMessage, aMessage);
    sendUpdate();
  }
}
