/*
 * Drives a dialog for creating a role or for editing an existing role's description and protected
 * flag. mount decides the mode from whether a role is passed, seeds the entered values from that
 * role and mounts the widget set. widgetSetMounted then copies the role into the fields and shows
 * the dialog. Each text or checkbox change updates the entered values and recomputes whether Okay
 * is enabled, and Okay sends a create or update request to the main target before closing.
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
import de.renmevio.nyssr.session.api.CRole;

import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class C707Handler {

    @NotNull
    private final CMainTarget mMainTarget;
    @NotNull
    private final IWidgetApi mApi;
    @NotNull
    private final CWidgetSetId mWs707;
    @NotNull
    private final CWidgetId m707Dialog;
    @NotNull
    private final CWidgetId m707ButtonOkay;
    @NotNull
    private final CWidgetId m707ButtonCancel;
    @NotNull
    private final CWidgetId m707TfRoleId;
    @NotNull
    private final CWidgetId m707TfDescription;
    @NotNull
    private final CWidgetId m707CheckboxProtected;
    @NotNull
    private final IRemoteSkinServerContext mServerContext;

    /**
     * The entered values mirror the widgets. They start as the role's own values, so the change
     * check sees no difference until the user edits.
     */
    @NotNull
    private String mEnteredRoleId = "";
    @NotNull
    private String mEnteredDescription = "";
    private boolean mEnteredProtected = false;

    /**
     * Last enabled state sent for Okay, used so that only real changes are sent.
     */
    private boolean m707ButtonOkayIsEnabled;
    private boolean m707open;
    @Nullable
    private CWidgetId mParentWidget;
    /**
     * Role the dialog was opened with, or a blank new role; the change check compares against it.
     */
    @Nullable
    private CRole mRole;
    private boolean mIsNewRole = false;

    public C707Handler(@NotNull final CMainTarget aMainTarget, @NotNull final IRemoteSkinServerContext aServerContext, @NotNull String aInstance) {
        mMainTarget = aMainTarget;
        mServerContext = aServerContext;
        mApi = mServerContext.getWidgetApi();

        mWs707 = CWidgetSetId.create("@707_EditRole", aInstance);
        m707Dialog = CWidgetId.create("#707_Dialog", mWs707);
        mApi.addListener(m707Dialog, (IWindowClosingListener) this::onDialogClosing);

        m707ButtonOkay = CWidgetId.create("#707_ButtonOkay", mWs707);
        mApi.addListener(m707ButtonOkay, (IButtonPressedListener) this::onButtonOkay);

        m707ButtonCancel = CWidgetId.create("#707_ButtonCancel", mWs707);
        mApi.addListener(m707ButtonCancel, (IButtonPressedListener) this::onButtonCancel);

        m707TfRoleId = CWidgetId.create("#707_TextFieldRoleId", mWs707);
        mApi.addListener(m707TfRoleId, (ITextChangeListener) this::onTextChangeRoleId);

        m707TfDescription = CWidgetId.create("#707_TextFieldDescription", mWs707);
        mApi.addListener(m707TfDescription, (ITextChangeListener) this::onTextChangeDescription);

        m707CheckboxProtected = CWidgetId.create("#707_CheckboxProtected", mWs707);
        mApi.addListener(m707CheckboxProtected, (IButtonPressedListener) this::onCheckboxProtected);
    }

    /**
     * The open flag is set here rather than in mount, so unmount has no effect until this callback
     * has run for this widget set. The id field is made editable only for a new role.
     */
    private void widgetSetMounted(@NotNull CWidgetSetId aWidgetSetId) {
        if (mWs707.equals(aWidgetSetId)) {
            m707open = true;
            mApi.setText(m707TfRoleId, mRole.getId());
            mApi.setText(m707TfDescription, mRole.getDescription());
            mApi.setSelected(m707CheckboxProtected, mRole.isProtected());
            if (mIsNewRole) {
                mApi.setEditable(m707TfRoleId, true);
            }
            mApi.pack(m707Dialog);
            mApi.centerWidget(m707Dialog, mParentWidget);
            mApi.setVisible(m707Dialog, true);
            sendUpdate();
        }
    }

    /**
     * A new role needs a non-empty id, and an existing role needs a changed description or
     * protected flag. Example: for an existing role with description "x" and protected false,
     * ticking the checkbox enables Okay and unticking it disables Okay again.
     */
    private void updateButtons() {
        if (mIsNewRole) {
            enableButtonOkay(!mEnteredRoleId.isEmpty());
        } else {
            boolean changed = !mEnteredDescription.equals(mRole.getDescription()) || mEnteredProtected != mRole.isProtected();
            enableButtonOkay(changed);
        }
    }

    /**
     * Sends the enabled state and an update only when it differs from the cached value.
     */
    private void enableButtonOkay(boolean aEnabled) {
        if (m707ButtonOkayIsEnabled != aEnabled) {
            m707ButtonOkayIsEnabled = aEnabled;
            mApi.setEnabled(m707ButtonOkay, m707ButtonOkayIsEnabled);
            sendUpdate();
        }
    }

    private void onTextChangeRoleId(@NotNull final CEventTextChangeNotification aEvent) {
        mEnteredRoleId = aEvent.getText();
        updateButtons();
    }

    private void onTextChangeDescription(@NotNull final CEventTextChangeNotification aEvent) {
        mEnteredDescription = aEvent.getText();
        updateButtons();
    }

    private void onCheckboxProtected(@NotNull final CEventButtonPressedNotification aEvent) {
        mEnteredProtected = aEvent.isSelected();
        updateButtons();
    }

    /**
     * An existing role keeps its loaded id; the entered id is used only when creating. Both
     * requests get an empty string and the current time as the last two constructor arguments.
     */
    private void onButtonOkay(@NotNull final CEventButtonPressedNotification aEvent) throws CException {
        if (mIsNewRole) {
            mMainTarget.sendCreateRole(new CRole(mEnteredRoleId, mEnteredDescription, mEnteredProtected, "", LocalDateTime.now()));
        } else {
            mMainTarget.sendUpdateRoleData(new CRole(mRole.getId(), mEnteredDescription, mEnteredProtected, "", LocalDateTime.now()));
        }
        unmount();
    }

    private void onButtonCancel(@NotNull final CEventButtonPressedNotification aEvent) {
       unmount();
    }

    private void onDialogClosing(@NotNull final CEventWindowNotification aWindowEvent) {
        unmount();
    }

    /**
     * A null role starts creation mode with a blank CRole; otherwise a new CRole is built from
     * aRole. The Okay flag is reset to false, so the first real change sends an enable.
     */
    void mount(@NotNull final CWidgetId aParentWidget, @Nullable final CRole aRole) {
        if (!m707open) {
            if (aRole == null) {
                mRole = new CRole();
                mIsNewRole = true;
            } else {
                mRole = new CRole(aRole);
                mIsNewRole = false;
            }
            mEnteredRoleId = mRole.getId();
            mEnteredDescription = mRole.getDescription();
            mEnteredProtected = mRole.isProtected();
            mParentWidget = aParentWidget;
            m707ButtonOkayIsEnabled = false;
            mServerContext.mountWidgetSet(mWs707, aParentWidget, "#707_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }

    /**
     * Guarded by the open flag, so Okay, Cancel and window closing can all call it without a
     * double unmount.
     */
    void unmount() {
        if (m707open) {
            m707open = false;
            mApi.unmount(m707Dialog);
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }
}
