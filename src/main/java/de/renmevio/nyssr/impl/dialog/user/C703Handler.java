/*
 * Shows a create-user dialog whose text fields and two password fields fill one reused CUser,
 * which Okay hands to the main target. Each field change lands in its own listener; the id and
 * both password listeners run check, which compares the two Base64 password encodings, writes a
 * status text and decides whether Okay is enabled. mount clears the user and both encodings before
 * asking the server context to mount the widget set, and the widgetSetMounted callback then sizes,
 * centers and shows the dialog. The open flag is only set in that callback, and unmount clears it
 * again.
 */
package de.renmevio.nyssr.impl.dialog.user;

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
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;

class C703Handler {
    private final CMainTarget mMainTarget;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs703;
    private final CWidgetId m703Dialog;
    private final CWidgetId m703ButtonOkay;
    private final CWidgetId m703ButtonCancel;
    private final CWidgetId m703UserId;
    private final CWidgetId m703RealName;
    private final CWidgetId m703Email;
    private final CWidgetId m703Pw1;
    private final CWidgetId m703Pw2;
    private final CWidgetId m703LabelMessage;
    private final IRemoteSkinServerContext mServerContext;
    private final CUser mUser = new CUser();
    /**
     * Base64 encodings reported by the two password fields; check compares them to confirm the
     * password.
     */
    private String mEncodedPassword1 = "";
    private String mEncodedPassword2 = "";

    /**
     * Last enabled state sent for Okay, so that enableButtonOkay only sends a real change.
     */
    private boolean m703ButtonOkayIsEnabled;
    /**
     * Becomes true only in widgetSetMounted, not in mount, so unmount does nothing until the mount
     * callback has run.
     */
    private boolean m703open;
    private CWidgetId mParentWidget;


    public C703Handler(@NotNull final CMainTarget aMainTarget, @NotNull final IRemoteSkinServerContext aServerContext,
            @NotNull final String aInstance) {

        mMainTarget = aMainTarget;
        mServerContext = aServerContext;
        mApi = mServerContext.getWidgetApi();

        mWs703 = CWidgetSetId.create("@703_CreateUser", aInstance);

        m703Dialog = CWidgetId.create("#703_Dialog", mWs703);
        mApi.addListener(m703Dialog, (IWindowClosingListener) this::onDialogClosing);

        m703ButtonOkay = CWidgetId.create("#703_ButtonOkay", mWs703);
        mApi.addListener(m703ButtonOkay, (IButtonPressedListener) this::onButtonOkay);

        m703ButtonCancel = CWidgetId.create("#703_ButtonCancel", mWs703);
        mApi.addListener(m703ButtonCancel, (IButtonPressedListener) this::onButtonCancel);

        m703UserId = CWidgetId.create("#703_TextFieldUserId", mWs703);
        mApi.addListener(m703UserId, (ITextChangeListener) this::onTextChangeUserId);

        m703RealName = CWidgetId.create("#703_TextFieldRealName", mWs703);
        mApi.addListener(m703RealName, (ITextChangeListener) this::onTextChangeRealName);

        m703Email = CWidgetId.create("#703_TextFieldEmail", mWs703);
        mApi.addListener(m703Email, (ITextChangeListener) this::onTextChangeEmail);

        m703Pw1 = CWidgetId.create("#703_PasswordField1", mWs703);
        mApi.addListener(m703Pw1, (IPasswordListener) this::onPassword1);

        m703Pw2 = CWidgetId.create("#703_PasswordField2", mWs703);
        mApi.addListener(m703Pw2, (IPasswordListener) this::onPassword2);

        m703LabelMessage = CWidgetId.create("#703_LabelMessage", mWs703);
    }


    private void onPassword1(@NotNull final CEventPasswordNotification aEvent) {
        mEncodedPassword1 = aEvent.getEncodedPasswordBase64();
        check();
    }


    private void onPassword2(@NotNull final CEventPasswordNotification aEvent) {
        mEncodedPassword2 = aEvent.getEncodedPasswordBase64();
        check();
    }


    private void check() {
        // Example: after "abc" in the first field and nothing in the second, the encodings differ,
        // so the label says the passwords are different and Okay is disabled whatever the id
        // holds.
        if (mEncodedPassword1.equals(mEncodedPassword2)) {
            // The shared user only receives the password while both entries match.
            mUser.setPassword(mEncodedPassword1);
            mApi.setText(m703LabelMessage, "Password okay");
            // Okay needs matching entries and an id accepted by CUtilString.isValid; typing the id
            // first also runs here, and because both encodings are still equal the label already
            // reads Password okay.
            enableButtonOkay(CUtilString.isValid(mUser.getId()));
        } else {
            mApi.setText(m703LabelMessage, "Passwords are different");
            enableButtonOkay(false);
        }
        sendUpdate();
    }


    private void enableButtonOkay(final boolean aEnabled) {
        // Does not call sendUpdate itself; check sends one after every call.
        if (m703ButtonOkayIsEnabled != aEnabled) {
            m703ButtonOkayIsEnabled = aEnabled;
            mApi.setEnabled(m703ButtonOkay, m703ButtonOkayIsEnabled);
        }
    }


    private void widgetSetMounted(@NotNull final CWidgetSetId aWidgetSetId) {
        if (mWs703.equals(aWidgetSetId)) {
            m703open = true;
            mApi.pack(m703Dialog);
            mApi.centerWidget(m703Dialog, mParentWidget);
            mApi.setVisible(m703Dialog, true);
            sendUpdate();
        }
    }


    private void onTextChangeUserId(@NotNull final CEventTextChangeNotification aEvent) {
        // Runs check so the Okay button follows the id as well as the passwords.
        mUser.setId(aEvent.getText());
        check();
    }


    private void onTextChangeRealName(@NotNull final CEventTextChangeNotification aEvent) {
        // Real name and email are stored without running check, so they never change the Okay
        // button.
        mUser.setRealName(aEvent.getText());
    }


    private void onTextChangeEmail(@NotNull final CEventTextChangeNotification aEvent) {
        mUser.setEmail(aEvent.getText());
    }


    private void onButtonOkay(@NotNull final CEventButtonPressedNotification aEvent) throws CException {
        // The dialog stays open after sending, and addMessage can put a text into its label;
        // inside this class only Cancel or a closing window call unmount.
        mMainTarget.sendAddUser(mUser);
    }


    private void onButtonCancel(@NotNull final CEventButtonPressedNotification aEvent) {
        unmount();
    }


    private void onDialogClosing(@NotNull final CEventWindowNotification aWindowEvent) {
        unmount();
    }


    void mount(@NotNull final CWidgetId aParentWidget) {
        if (!m703open) {
            mParentWidget = aParentWidget;
            m703ButtonOkayIsEnabled = false;
            // mUser is one reused instance, so every field and both encodings are cleared here to
            // start each opening blank.
            mEncodedPassword1 = "";
            mEncodedPassword2 = "";
            mUser.setId("");
            mUser.setRealName("");
            mUser.setEmail("");
            mUser.setPassword("");
            // The layout waits for widgetSetMounted, which receives the id of the set once it is
            // mounted.
            mServerContext.mountWidgetSet(mWs703, aParentWidget, "#703_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }


    void unmount() {
        if (m703open) {
            m703open = false;
            mApi.unmount(m703Dialog);
            sendUpdate();
        }
    }


    void addMessage(@NotNull final String aText) {
        // Unlike the other changes in this class, this one is not followed by sendUpdate;
        // sendUpdate is package-visible, so the caller can issue it.
        mApi.setText(m703LabelMessage, aText);
    }


    void sendUpdate() {
        mServerContext.sendUpdate();
    }

}
