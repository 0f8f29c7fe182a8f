/*
 * Runs the edit-user dialog of the "@701_EditUser" set. mount copies the user, starts the entered
 * real name and e-mail from its values and mounts the set; the mount callback shows, centers and
 * fills the dialog and locks the user-id field. Text changes update the entered values and enable
 * Okay only while real name or e-mail differ from the stored user. Okay sends the original id with
 * the entered values and closes; Cancel and window closing only close. The open flag keeps mount
 * and unmount from acting twice while the dialog is shown.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.session.api.CUser;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class C701Handler {

    private final @NotNull CMainTarget mMainTarget;
    private final @NotNull IWidgetApi mApi;
    private final @NotNull CWidgetSetId mWs701;
    private final @NotNull CWidgetId m701Dialog;
    private final @NotNull CWidgetId m701ButtonOkay;
    private final @NotNull CWidgetId m701ButtonCancel;
    private final @NotNull CWidgetId m701UserId;
    private final @NotNull CWidgetId m701RealName;
    private final @NotNull CWidgetId m701Email;
    private final @NotNull IRemoteSkinServerContext mServerContext;

    /**
     * Latest text reported by each field; the user id is recorded but is neither used for the
     * change check nor sent on Okay.
     */
    private String mEnteredUserId = "";
    private String mEnteredRealName = "";
    private String mEnteredEmail = "";

    /**
     * Cached enabled state of Okay, so setEnabled and an update are only sent when the state
     * actually flips.
     */
    private boolean m701ButtonOkayIsEnabled;
    /**
     * Set only once the mount callback arrives and cleared in unmount; mount and unmount check it
     * to stay idempotent while the dialog is open.
     */
    private boolean m701open;

    private CWidgetId mParentWidget;
    private CUser mUser;

    public C701Handler(
            @NotNull CMainTarget aMainTarget,
            @NotNull IRemoteSkinServerContext aServerContext,
            @NotNull String aInstance
    ) {
        mMainTarget = aMainTarget;
        mServerContext = aServerContext;
        mApi = mServerContext.getWidgetApi();

        mWs701 = CWidgetSetId.create("@701_EditUser", aInstance);
        m701Dialog = CWidgetId.create("#701_Dialog", mWs701);
        mApi.addListener(m701Dialog, (IWindowClosingListener) this::onDialogClosing);
        m701ButtonOkay = CWidgetId.create("#701_ButtonOkay", mWs701);
        mApi.addListener(m701ButtonOkay, (IButtonPressedListener) this::onButtonOkay);
        m701ButtonCancel = CWidgetId.create("#701_ButtonCancel", mWs701);
        mApi.addListener(m701ButtonCancel, (IButtonPressedListener) this::onButtonCancel);
        m701UserId = CWidgetId.create("#701_TextFieldUserId", mWs701);
        mApi.addListener(m701UserId, (ITextChangeListener) this::onTextChangeUserId);
        m701RealName = CWidgetId.create("#701_TextFieldRealName", mWs701);
        mApi.addListener(m701RealName, (ITextChangeListener) this::onTextChangeRealName);
        m701Email = CWidgetId.create("#701_TextFieldEmail", mWs701);
        mApi.addListener(m701Email, (ITextChangeListener) this::onTextChangeEmail);
    }

    /**
     * mParentWidget and mUser must already have been set by mount, because the dialog is centered
     * on the parent and filled from the user here.
     */
    private void widgetSetMounted(@NotNull CWidgetSetId aWidgetSetId) {
        if (mWs701.equals(aWidgetSetId)) {
            m701open = true;
            mApi.pack(m701Dialog);
            mApi.centerWidget(m701Dialog, mParentWidget);
            mApi.setVisible(m701Dialog, true);
            mApi.setText(m701UserId, mUser.getId());
            mApi.setText(m701RealName, mUser.getRealName());
            mApi.setText(m701Email, mUser.getEmail());
            mApi.setEnabled(m701UserId, false);
            sendUpdate();
        }
    }

    /**
     * A null stored value counts as "". Example: stored real name null and e-mail "a@b"; typing
     * "Ann" makes the names differ, so Okay is enabled; clearing the field back to "" makes both
     * equal again and disables it.
     */
    private void updateButtons() {
        final boolean changed = !mEnteredEmail.equals(Objects.toString(mUser.getEmail(), "")) || !mEnteredRealName.equals(Objects.toString(mUser.getRealName(), ""));
        enableButtonOkay(changed);
    }

    private void enableButtonOkay(boolean aEnabled) {
        if (m701ButtonOkayIsEnabled != aEnabled) {
            m701ButtonOkayIsEnabled = aEnabled;
            mApi.setEnabled(m701ButtonOkay, m701ButtonOkayIsEnabled);
            sendUpdate();
        }
    }

    private void onTextChangeUserId(@NotNull CEventTextChangeNotification aEvent) {
        mEnteredUserId = aEvent.getText();
        updateButtons();
    }

    private void onTextChangeRealName(@NotNull CEventTextChangeNotification aEvent) {
        mEnteredRealName = aEvent.getText();
        updateButtons();
    }

    private void onTextChangeEmail(@NotNull CEventTextChangeNotification aEvent) {
        mEnteredEmail = aEvent.getText();
        updateButtons();
    }

    /**
     * The id comes from the stored user, not from the entered text, so the record being updated
     * can't change through the form.
     */
    private void onButtonOkay(@NotNull CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.sendUpdateUserData(
                mUser.getId(),
                mEnteredRealName,
                mEnteredEmail
        );
        unmount();
    }

    private void onButtonCancel(@NotNull CEventButtonPressedNotification aEvent) {
        unmount();
    }

    private void onDialogClosing(@NotNull CEventWindowNotification aWindowEvent) {
        unmount();
    }

    /**
     * A call while the dialog is already open is ignored, keeping the first user and parent.
     */
    void mount(
            @NotNull CWidgetId aParentWidget,
            @NotNull CUser aUser
    ) {
        if (!m701open) {
            mUser = new CUser(aUser);
            // start from the user's current values so that unedited fields are kept
            mEnteredRealName = Objects.toString(mUser.getRealName(), "");
            mEnteredEmail = Objects.toString(mUser.getEmail(), "");
            mParentWidget = aParentWidget;
            // Okay is expected to start disabled, so the first edit that makes the form differ
            // triggers an enable.
            m701ButtonOkayIsEnabled = false;
            mServerContext.mountWidgetSet(mWs701, aParentWidget, "#701_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }

    /**
     * Both Okay, Cancel and window closing end here; the flag is cleared first so repeated close
     * events do nothing.
     */
    void unmount() {
        if (m701open) {
            m701open = false;
            mApi.unmount(m701Dialog);
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }
}
