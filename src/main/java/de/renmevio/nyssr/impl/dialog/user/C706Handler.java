/*
 * Drives a role-editing dialog. It mounts a widget set under a parent widget and lists the roles.
 * When a role is selected it asks the main target for that role's rights, which come back through
 * setRights and fill a second list. The create, edit, delete and grant buttons hand the selected
 * role to the main target, while revoking rights and deleting a role first ask for confirmation in
 * a message box. The selected role and the selected rights are shared state that the button
 * handlers read, and the open flag gates mount, unmount and the filling of the rights list. Widget
 * ids and listeners are registered once in the constructor, and the role list and its first
 * selection are set only after the widget set reports that it is mounted.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.model.util.EMessageBoxType;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IDialogButtonListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.util.CUtilCollection;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class C706Handler {

    @NotNull
    private final CMainTarget mMainTarget;
    @NotNull
    private final IRemoteSkinServerContext mServerContext;
    @NotNull
    private final IWidgetApi mApi;

    @NotNull
    private final CWidgetSetId mWs706;
    @NotNull
    private final CWidgetId m706Dialog;
    @NotNull
    private final CWidgetId m706ListRoles;
    @NotNull
    private final CWidgetId m706ListRights;
    @NotNull
    private final CWidgetId m706ButtonOkay;
    @NotNull
    private final CWidgetId m706ButtonCreateRole;
    @NotNull
    private final CWidgetId m706ButtonDeleteRole;
    @NotNull
    private final CWidgetId m706ButtonEditRole;
    @NotNull
    private final CWidgetId m706LabelMessage;
    @NotNull
    private final CWidgetId m706ButtonGrantRight;
    @NotNull
    private final CWidgetId m706ButtonRevokeRight;

    /**
     * Rights chosen in the rights list. They are replaced on every rights selection, emptied when
     * the role selection changes, and read by the revoke confirmation.
     */
    @NotNull
    private final ArrayList<String> mSelectedRights = new ArrayList<>();
    @NotNull
    private final CButtonAndRight mButtonAndRight;
    /**
     * Currently selected role, or an empty string when none is selected; it is never null.
     */
    @NotNull
    private String mSelectedRole = "";

    private boolean mRoleButtonsAreEnabled;
    private boolean mRightButtonsAreEnabled;
    /**
     * True from mount until unmount. A second mount while open is ignored, and rights replies that
     * arrive while closed are not shown.
     */
    private boolean m706open;
    @Nullable
    private CWidgetId mParentWidget;

    /**
     * Roles to show once the widget set is mounted; setRoles replaces them.
     */
    @Nullable
    private Collection<String> mRoles;

    /**
     * Each widget id is built from a name inside the widget set for aInstance, and its listener is
     * registered here once, so the handlers stay attached across repeated mount and unmount
     * cycles. The message label id is created without a listener.
     */
    C706Handler(
            @NotNull final CMainTarget aMainTarget,
            @NotNull final IRemoteSkinServerContext aServerContext,
            @NotNull final String aInstance,
            @NotNull final CButtonAndRight aButtonAndRight
    ) {
        mMainTarget = aMainTarget;
        mServerContext = aServerContext;
        mButtonAndRight = aButtonAndRight;
        mApi = mServerContext.getWidgetApi();

        mWs706 = CWidgetSetId.create("@706_EditRoles", aInstance);
        m706Dialog = CWidgetId.create("#706_Dialog", mWs706);
        mApi.addListener(m706Dialog, (IWindowClosingListener) this::onDialogClosing);

        m706ListRoles = CWidgetId.create("#706_ListRoles", mWs706);
        mApi.addListener(m706ListRoles, (IListSelectionListener) this::onListRoleSelection);

        m706ListRights = CWidgetId.create("#706_ListRights", mWs706);
        mApi.addListener(m706ListRights, (IListSelectionListener) this::onListRightSelection);

        m706ButtonOkay = CWidgetId.create("#706_ButtonOkay", mWs706);
        mApi.addListener(m706ButtonOkay, (IButtonPressedListener) this::onButtonOkay);

        m706ButtonCreateRole = CWidgetId.create("#706_ButtonCreateRole", mWs706);
        mApi.addListener(m706ButtonCreateRole, (IButtonPressedListener) this::onButtonCreateRole);

        m706ButtonDeleteRole = CWidgetId.create("#706_ButtonDeleteRole", mWs706);
        mApi.addListener(m706ButtonDeleteRole, (IButtonPressedListener) this::onButtonDeleteRole);

        m706ButtonEditRole = CWidgetId.create("#706_ButtonEditRoleData", mWs706);
        mApi.addListener(m706ButtonEditRole, (IButtonPressedListener) this::onButtonEditRole);

        m706ButtonGrantRight = CWidgetId.create("#706_ButtonGrantRight", mWs706);
        mApi.addListener(m706ButtonGrantRight, (IButtonPressedListener) this::onButtonGrantRight);

        m706ButtonRevokeRight = CWidgetId.create("#706_ButtonRevokeRight", mWs706);
        mApi.addListener(m706ButtonRevokeRight, (IButtonPressedListener) this::onButtonRevokeRight);

        m706LabelMessage = CWidgetId.create("#706_LabelMessage", mWs706);
    }

    private void onButtonGrantRight(@NotNull final CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.notifyButton706GrantRightPressed(m706ButtonGrantRight, mSelectedRole);
    }

    /**
     * Asks for confirmation before revoking. The box is parented to the revoke button, Enter picks
     * index 0 ("Okay") and Escape picks index 1 ("Cancel"). The listener reads mSelectedRole and
     * mSelectedRights when a button is chosen, not when the box opens, so it acts on whatever is
     * selected at that moment.
     */
    private void onButtonRevokeRight(@NotNull final CEventButtonPressedNotification aEvent) {
        final CMessageBox msgBox = mServerContext.createMessageBox(mWs706, "#706MBRevokeRight");
        msgBox.setTitle("Revoke rights");
        msgBox.setText("Do you really want to revoke this rights: " + CUtilCollection.toString(mSelectedRights));
        msgBox.setButtons(new String[]{"Okay", "Cancel"});
        msgBox.setMessageType(EMessageBoxType.question);
        mApi.setParent(msgBox.getWidgetId(), m706ButtonRevokeRight);
        msgBox.setIndexOfEnterButton(0);
        msgBox.setIndexOfEscapeButton(1);
        msgBox.addListener((IDialogButtonListener) aButtonChosen -> {
            // Only the Okay choice sends the revoke; Cancel or any other answer does nothing.
            if ("Okay".equals(aButtonChosen)) {
                mMainTarget.sendRevokeRights(mSelectedRole, mSelectedRights);
            }
        });
        msgBox.showDialog();
        mServerContext.sendUpdate();
    }

    /**
     * Uses the same confirmation pattern as the revoke box, with the role name shown in the text
     * and the delete request sent only on Okay.
     */
    private void onButtonDeleteRole(@NotNull final CEventButtonPressedNotification aEvent) {
        final CMessageBox msgBox = mServerContext.createMessageBox(mWs706, "#706MBDeleteRole");
        msgBox.setTitle("Delete a Role");
        msgBox.setText("Do you really want to delete this role: " + mSelectedRole);
        msgBox.setButtons(new String[]{"Okay", "Cancel"});
        msgBox.setMessageType(EMessageBoxType.question);
        mApi.setParent(msgBox.getWidgetId(), m706ButtonDeleteRole);
        msgBox.setIndexOfEnterButton(0);
        msgBox.setIndexOfEscapeButton(1);
        msgBox.addListener((IDialogButtonListener) aButtonChosen -> {
            if ("Okay".equals(aButtonChosen)) {
                mMainTarget.sendDeleteRole(mSelectedRole);
            }
        });
        msgBox.showDialog();
        mServerContext.sendUpdate();
    }

    /**
     * Closing the window goes through unmount, so the open flag is reset and a later mount works
     * again.
     */
    private void onDialogClosing(@NotNull final CEventWindowNotification aWindowEvent) {
        unmount();
    }

    /**
     * Stores the roles and the parent but does not fill the list yet; the rest happens in
     * widgetSetMounted once the framework reports that the set is mounted. A mount while already
     * open is ignored and keeps the earlier roles and parent.
     */
    void mount(@NotNull final CWidgetId aParentWidget, @NotNull final Collection<String> aRoles) {
        if (!m706open) {
            m706open = true;
            mRoles = aRoles;
            mParentWidget = aParentWidget;
            mRoleButtonsAreEnabled = false;
            mServerContext.mountWidgetSet(mWs706, mParentWidget, "#706_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }

    /**
     * Rebuilds the whole roles list from aRoles, with each item carrying the role string as both
     * label and value; an empty collection leaves the list empty.
     */
    private void fillRoles(@NotNull final Collection<String> aRoles) {
        final CEventListContent event = new CEventListContent();
        for (String role : aRoles) {
            final CEventLabelItem item = new CEventLabelItem(role);
            item.getAttributes().setValue(role);
            event.add(item);
        }
        mApi.setListContent(m706ListRoles, event);
    }

    /**
     * Rights use their toString form as both label and value. The fill is skipped while the dialog
     * is closed, so a late reply does not touch an unmounted list.
     */
    private void fillRights(@NotNull final List<CRight> aRights) {
        if (m706open) {
            final CEventListContent event = new CEventListContent();
            for (CRight right : aRights) {
                final CEventLabelItem item = new CEventLabelItem(right.toString());
                item.getAttributes().setValue(right.toString());
                event.add(item);
            }
            mApi.setListContent(m706ListRights, event);
        }
    }

    /**
     * Callback from mountWidgetSet that ignores other widget sets. The buttons are registered with
     * mButtonAndRight before the roles are filled, then the dialog is packed and centered over the
     * parent before it is made visible.
     */
    private void widgetSetMounted(@NotNull final CWidgetSetId aWidgetSetId) {
        if (mWs706.equals(aWidgetSetId)) {
            mButtonAndRight.addAll(m706ButtonGrantRight, m706ButtonCreateRole, m706ButtonDeleteRole, m706ButtonRevokeRight, m706ButtonEditRole);
            mApi.pack(m706Dialog);
            mApi.centerWidget(m706Dialog, mParentWidget);
            fillRoles(mRoles);
            // This selection relies on the roles list having just been filled on the previous
            // line.
            mApi.selectItem(m706ListRoles, "Administrator");
            mApi.setVisible(m706Dialog, true);
            sendUpdate();
        }
    }

    /**
     * Resets the flag before unmounting, so a repeated call, such as Okay followed by a window
     * closing event, does nothing the second time.
     */
    void unmount() {
        if (m706open) {
            m706open = false;
            mApi.unmount(m706Dialog);
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }

    private void onButtonOkay(@NotNull final CEventButtonPressedNotification aEvent) {
        unmount();
    }

    private void onButtonCreateRole(@NotNull final CEventButtonPressedNotification aEvent) {
        mMainTarget.notifyButton706CreateRolePressed();
    }

    private void onButtonEditRole(@NotNull final CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.notifyButton706EditRoleDataPressed(mSelectedRole);
    }

    /**
     * The first selected id becomes the role, or an empty string when nothing is selected, and
     * rights are requested only for a non-empty role; they arrive later through setRights.
     * Example: selecting "A" clears the chosen rights, calls sendGetRightList("A"), then rechecks
     * each button for "A".
     */
    private void onListRoleSelection(@NotNull final CEventListSelectionNotification aEvent) throws CException {
        final List<String> selectedIds = aEvent.getSelectedIds();
        String selectedRole = CUtilCollection.getFirst(selectedIds);
        mSelectedRole = selectedRole == null ? "" : selectedRole;
        mSelectedRights.clear();
        if (!mSelectedRole.isEmpty()) {
            mMainTarget.sendGetRightList(mSelectedRole);
        }
        mButtonAndRight.check(mSelectedRole, null, m706ButtonCreateRole, "NY_CreateRole");
        mButtonAndRight.check(mSelectedRole, null, m706ButtonDeleteRole, "NY_DeleteRole");
        mButtonAndRight.check(mSelectedRole, null, m706ButtonEditRole, "NY_ChangeRight");
        mButtonAndRight.check(mSelectedRole, null, m706ButtonGrantRight, "NY_GrantRight");
        // The revoke button is checked with null rather than the role, matching the rights
        // selection that was just cleared.
        mButtonAndRight.check(null, null, m706ButtonRevokeRight, "NY_RevokeRight");
        sendUpdate();
    }

    /**
     * Replaces the chosen rights with every selected id and rechecks the revoke button against the
     * first of them.
     */
    private void onListRightSelection(@NotNull final CEventListSelectionNotification aEvent) {
        mSelectedRights.clear();
        final List<String> selectedIds = aEvent.getSelectedIds();
        mSelectedRights.addAll(selectedIds);
        mButtonAndRight.check(CUtilCollection.getFirst(selectedIds), null, m706ButtonRevokeRight, "NY_RevokeRight");
        sendUpdate();
    }

    /**
     * Drops replies for a role that is no longer selected. If "A" is requested and "B" is selected
     * before the reply arrives, setRights("A", ...) changes nothing.
     */
    public void setRights(@NotNull final String aRoleId, @NotNull final List<CRight> aRights) {
        if (aRoleId.equals(mSelectedRole)) {
            fillRights(aRights);
            sendUpdate();
        }
    }

    /**
     * Refills the roles list without checking the open flag. When aSelectedRole passes
     * CUtilString.isValid, it becomes the selection and is selected in the list; otherwise the
     * previous selection string is kept.
     */
    public void setRoles(final List<String> aRoles, final String aSelectedRole) {
        mRoles = aRoles;
        fillRoles(mRoles);
        if (CUtilString.isValid(aSelectedRole)) {
            mSelectedRole = aSelectedRole;
            mApi.selectItem(m706ListRoles, mSelectedRole);
        }
        sendUpdate();
    }

    public boolean isShown() {
        return m706open;
    }

    /**
     * Returns the selected role, or an empty string when none is selected.
     */
    public String getRoleId() {
        return mSelectedRole;
    }

}
