/*
 * Drives the main user-manager panel: it builds the widget ids of the "@700_Main" set for one
 * instance, wires list-selection and button listeners to them, and forwards most button presses to
 * CMainTarget. mount() registers the guarded buttons with CButtonAndRight and mounts the set, and
 * the mount callback enables the edit and create buttons from the session rights. A user picked in
 * the list triggers sendGetUserData; the reply is expected back through updateUser, which replaces
 * the cached CUser, refills the detail fields, role list and right list, and re-checks the
 * buttons. Removing a user or a role reads the cached user and the selected role.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowMessageDialog;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMessageDialogListener;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class C700Handler {
    /**
     * Pairs of {user id, role} that may not be removed from that user; checkRemoveRole compares
     * both entries exactly and case-sensitively.
     */
    private static final String[][] PROTECTED_ROLES = new String[][]{
            {"admin", "Administrator"},
            {"admin", "UserManager"},
            {"admin", "UserVerifier"},
            {"admin", "UserViewer"},
            {"guest", "Guests"},
            {"guest", "UserViewer"},
            {"guest", "UserVerifier"},
    };

    private final @NotNull CMainTarget mMainTarget;
    private final @NotNull IRemoteSkinServerContext mServerContext;
    private final @NotNull IWidgetApi mApi;

    private final @NotNull CWidgetSetId mWs700;
    private final @NotNull CWidgetId m700PanelMain;
    private final @NotNull CWidgetId m700ListUser;
    private final @NotNull CWidgetId m700UserId;
    private final @NotNull CWidgetId m700RealName;
    private final @NotNull CWidgetId m700Email;
    private final @NotNull CWidgetId m700Created;
    private final @NotNull CWidgetId m700CreatedBy;
    private final @NotNull CWidgetId m700ListRoles;
    private final @NotNull CWidgetId m700ListRights;
    private final @NotNull CWidgetId m700ButtonEditUser;
    private final @NotNull CWidgetId m700ButtonDeleteUser;
    private final @NotNull CWidgetId m700ButtonEditRoles;
    private final @NotNull CWidgetId m700ButtonRemoveRoleFromUser;
    private final @NotNull CWidgetId m700ButtonEditRight;
    private final @NotNull CWidgetId m700ButtonChangePassword;
    private final @NotNull CWidgetId m700ButtonCreateUser;
    private final @NotNull CWidgetId m700ButtonAddRoleToUser;
    private final @NotNull CButtonAndRight mButtonAndRight;

    private final @NotNull CWidgetSetId mWs709;

    /**
     * Starts as an empty CUser and is replaced only in updateUser; the remove-user dialog and the
     * remove-role flow read its id, so they act on whatever user was last loaded.
     */
    private CUser mUser = new CUser();

    /**
     * Id of the selected row in the roles list, used by onRemoveRole; cleared whenever updateUser
     * refills that list, so it always refers to the role list currently shown.
     */
    private String mCurrentRoleId;

    C700Handler(
            @NotNull CMainTarget aMainTarget,
            @NotNull IRemoteSkinServerContext aServerContext,
            @NotNull String aInstance,
            @NotNull CButtonAndRight aButtonAndRight
    ) {
        mMainTarget = aMainTarget;
        mServerContext = aServerContext;
        mButtonAndRight = aButtonAndRight;
        mApi = mServerContext.getWidgetApi();

        mWs700 = CWidgetSetId.create("@700_Main", aInstance);
        m700PanelMain = CWidgetId.create("#700_Panel_Main", mWs700);

        m700ListUser = CWidgetId.create("#700_List", mWs700);
        // Each listener is cast to its listener interface so the overloaded addListener picks the
        // right event kind for the method reference.
        mApi.addListener(m700ListUser, (IListSelectionListener) this::onListUserSelection);

        m700UserId = CWidgetId.create("#700_UserId", mWs700);
        m700RealName = CWidgetId.create("#700_RealName", mWs700);
        m700Email = CWidgetId.create("#700_Email", mWs700);
        m700Created = CWidgetId.create("#700_Created", mWs700);
        m700CreatedBy = CWidgetId.create("#700_CreatedBy", mWs700);
        m700ListRoles = CWidgetId.create("#700_ListRoles", mWs700);
        mApi.addListener(m700ListRoles, (IListSelectionListener) this::onListRoleSelection);

        m700ListRights = CWidgetId.create("#700_ListRights", mWs700);
        mApi.addListener(m700ListRights, (IListSelectionListener) this::onListRightSelection);

        m700ButtonEditUser = CWidgetId.create("#700_ButtonEditUser", mWs700);
        mApi.addListener(m700ButtonEditUser, (IButtonPressedListener) this::onEditUser);

        m700ButtonCreateUser = CWidgetId.create("#700_ButtonCreateUser", mWs700);
        mApi.addListener(m700ButtonCreateUser, (IButtonPressedListener) this::onCreateUser);

        m700ButtonDeleteUser = CWidgetId.create("#700_ButtonDeleteUser", mWs700);
        mApi.addListener(m700ButtonDeleteUser, (IButtonPressedListener) this::onRemoveUser);
        // The confirmation dialog is shown on the delete button, so the button's answer is
        // delivered to this second listener registered on the same widget.
        mApi.addListener(m700ButtonDeleteUser, (IMessageDialogListener) this::onMessageDialogRemoveUser);

        m700ButtonEditRoles = CWidgetId.create("#700_ButtonEditRoles", mWs700);
        mApi.addListener(m700ButtonEditRoles, (IButtonPressedListener) this::onEditRole);

        m700ButtonAddRoleToUser = CWidgetId.create("#700_ButtonAddRoleToUser", mWs700);
        mApi.addListener(m700ButtonAddRoleToUser, (IButtonPressedListener) this::onAddRole);

        m700ButtonRemoveRoleFromUser = CWidgetId.create("#700_ButtonRemoveRoleFromUser", mWs700);
        mApi.addListener(m700ButtonRemoveRoleFromUser, (IButtonPressedListener) this::onRemoveRole);
        mApi.addListener(m700ButtonRemoveRoleFromUser, (IMessageDialogListener) this::onMessageDeleteRole);

        m700ButtonEditRight = CWidgetId.create("#700_ButtonEditRight", mWs700);
        mApi.addListener(m700ButtonEditRight, (IButtonPressedListener) this::onEditRight);

        m700ButtonChangePassword = CWidgetId.create("#700_ButtonChangePassword", mWs700);
        mApi.addListener(m700ButtonChangePassword, (IButtonPressedListener) this::onChangePassword);

        // The popup menu's change-password item shares onChangePassword with the panel button, so
        // both open the same flow.
        mWs709 = CWidgetSetId.create("@709_PopupMenu", aInstance);
        final CWidgetId menuItemChangePassword = CWidgetId.create("#709_ChangePassword", mWs709);
        mApi.addListener(menuItemChangePassword, (IButtonPressedListener) this::onChangePassword);
    }

    /**
     * Each user id serves as both label and item value, which lets selectUserInList and selection
     * events address rows by id. After filling, the details of the first id are requested; an
     * empty array leaves the list empty and requests nothing, so the detail fields keep their
     * previous content.
     */
    void fillUserIdList(@NotNull String @NotNull [] aUserIds) throws CException {
        final CEventListContent theEvent = new CEventListContent();
        for (String userId : aUserIds) {
            final CEventLabelItem item = new CEventLabelItem(userId);
            item.getAttributes().setValue(userId);
            theEvent.add(item);
        }
        mApi.setListContent(m700ListUser, theEvent);
        if (aUserIds.length > 0) {
            mMainTarget.sendGetUserData(aUserIds[0]);
        }
    }

    void selectUserInList(@NotNull String aUserId) {
        mApi.selectItem(m700ListUser, aUserId);
    }

    /**
     * Copies the cached user's id, real name, e-mail, creation time (via toString) and creator
     * into the read-only detail fields.
     */
    private void fillUserData() {
        mApi.setText(m700UserId, mUser.getId());
        mApi.setText(m700RealName, mUser.getRealName());
        mApi.setText(m700Email, mUser.getEmail());
        mApi.setText(m700Created, mUser.getTimeCreated().toString());
        mApi.setText(m700CreatedBy, mUser.getCreatedByUser());
    }

    private void fillRoles(@NotNull String @NotNull [] aRoles) {
        final CEventListContent theEvent = new CEventListContent();
        for (String role : aRoles) {
            final CEventLabelItem item = new CEventLabelItem(role);
            item.getAttributes().setValue(role);
            theEvent.add(item);
        }
        mApi.setListContent(m700ListRoles, theEvent);
    }

    /**
     * Only each right's id is shown and used as the item value; the right list is not kept in a
     * field, so selections can't be mapped back to CRight objects here.
     */
    private void fillRights(@NotNull CRightList aRights) {
        final CEventListContent theEvent = new CEventListContent();
        for (CRight right : aRights.getRights()) {
            final CEventLabelItem item = new CEventLabelItem(right.getId());
            item.getAttributes().setValue(right.getId());
            theEvent.add(item);
        }
        mApi.setListContent(m700ListRights, theEvent);
    }

    private void onChangePassword(@NotNull CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.notifyButtonChangePassword(m700PanelMain);
    }

    private void onEditUser(@NotNull CEventButtonPressedNotification aEvent) {
        mMainTarget.notifyButtonEditUser();
    }

    private void onCreateUser(@NotNull CEventButtonPressedNotification aEvent) {
        mMainTarget.notifyButtonAddUserPressed();
    }

    private void onRemoveUser(@NotNull CEventButtonPressedNotification aEvent) {
        // Only opens the confirmation; the removal itself happens in onMessageDialogRemoveUser
        // once "Okay" is answered, and sendUpdate is called so the dialog is sent out right away.
        final CEventShowMessageDialog theEvent = new CEventShowMessageDialog("Do you really want to remove user \"" + mUser.getId() + "?\"");
        theEvent.setTitle("Remove User");
        theEvent.setButtons(new String[]{"Okay", "Cancel"});
        theEvent.setDefaultButton("Okay");
        theEvent.setIcon(CEventIcon.fromObject("user.png"));
        mApi.showMessageDialog(m700ButtonDeleteUser, theEvent);
        mServerContext.sendUpdate();
    }

    /**
     * Any answer other than "Okay", including null or "Cancel", does nothing.
     */
    private void onMessageDialogRemoveUser(@Nullable String aButton) throws CException {
        if ("Okay".equals(aButton)) {
            mMainTarget.notifyButtonRemoveUserPressed(mUser.getId());
        }
    }

    private void onEditRole(@NotNull CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.notifyButtonEditRoles();
    }

    private void onAddRole(@NotNull CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.notifyButtonAddRolePressed();
    }

    /**
     * Does nothing until a role has been selected since the last updateUser. A protected user/role
     * pair is refused with a message box before anything is sent to the main target.
     */
    private void onRemoveRole(@NotNull CEventButtonPressedNotification aEvent) throws CException {
        if (CUtilString.isValid(mCurrentRoleId)) {
            if (checkRemoveRole(mUser.getId(), mCurrentRoleId)) {
                return;
            }
            // The main target takes a list, but this flow only ever removes the single selected
            // role.
            final ArrayList<String> theRolesToRemove = new ArrayList<>();
            theRolesToRemove.add(mCurrentRoleId);
            mMainTarget.notifyButtonRemoveRolePressed(
                    mUser.getId(),
                    theRolesToRemove
            );
        }
    }

    /**
     * Returns true when the pair is protected, after showing the reason. Example: user "admin"
     * with role "UserViewer" matches a record, so the box reads "You can't remove role UserViewer
     * from user admin" and the caller returns; user "guest" with role "Administrator" matches no
     * record, so false is returned and the removal goes ahead.
     */
    private boolean checkRemoveRole(@NotNull String aUserId, @NotNull String aRole) {
        for (String[] record : PROTECTED_ROLES) {
            if (record[0].equals(aUserId) && record[1].equals(aRole)) {
                final String s = String.format("You can't remove role %s from user %s", aRole, aUserId);
                showMessageBox(s);
                return true;
            }
        }
        return false;
    }

    private void onMessageDeleteRole(@Nullable String aButtonText) {

    }

    /**
     * The box is hosted on the remove-role button, so its answer goes to that button's
     * message-dialog listener.
     */
    private void showMessageBox(@NotNull String aText) {
        final CEventShowMessageDialog theEvent = new CEventShowMessageDialog(aText);
        theEvent.setTitle("User Manager");
        theEvent.setButtons(new String[]{"Okay"});
        theEvent.setDefaultButton("Okay");
        theEvent.setIcon(CEventIcon.fromObject("user.png"));
        mApi.showMessageDialog(m700ButtonRemoveRoleFromUser, theEvent);
        mServerContext.sendUpdate();
    }

    private void onEditRight(@NotNull CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.notifyButtonEditRights();
    }

    /**
     * One data request is sent per selected id; with several ids selected, the later replies
     * overwrite the details in turn through updateUser.
     */
    private void onListUserSelection(@NotNull CEventListSelectionNotification aEvent) throws CException {
        List<String> selectedIds = aEvent.getSelectedIds();
        for (String id : selectedIds) {
            mMainTarget.sendGetUserData(id);
        }
    }

    /**
     * Only the last id of the selection is kept; an empty selection leaves the previous role id in
     * place.
     */
    private void onListRoleSelection(@NotNull CEventListSelectionNotification aEvent) {
        List<String> selectedIds = aEvent.getSelectedIds();
        for (String id : selectedIds) {
            mCurrentRoleId = id;
        }
    }

    /**
     * Enables the edit-right button as soon as anything is selected; an empty selection leaves the
     * button as it is.
     */
    private void onListRightSelection(@NotNull CEventListSelectionNotification aEvent) {
        List<String> selectedIds = aEvent.getSelectedIds();
        if (!selectedIds.isEmpty()) {
            mApi.setEnabled(m700ButtonEditRight, true);
            sendUpdate();
        }
    }

    /**
     * The buttons must be registered with CButtonAndRight before the set is mounted, because
     * updateUser later checks these same ids against the user's rights.
     */
    void mount(@NotNull CWidgetId aParentWidget) {
        mButtonAndRight.addAll(
                m700ButtonCreateUser,
                m700ButtonDeleteUser,
                m700ButtonEditUser,
                m700ButtonChangePassword,
                m700ButtonAddRoleToUser,
                m700ButtonRemoveRoleFromUser
        );
        mServerContext.mountWidgetSet(mWs700, aParentWidget, "#700_Panel_Main", this::widgetSetMounted);
        sendUpdate();
    }

    /**
     * Ignores callbacks for other widget sets. Edit and create are enabled from the session's
     * rights, independently of the per-user checks done later in updateUser.
     */
    private void widgetSetMounted(@NotNull CWidgetSetId aWidgetSetId) throws CException {
        if (mWs700.equals(aWidgetSetId)) {
            mMainTarget.notifyWs700Loaded();
            if (CUtilUserDialog.hasRight(mMainTarget.getSessionRights(), "NY_UpdateUser")) {
                mApi.setEnabled(m700ButtonEditUser, true);
            }
            if (CUtilUserDialog.hasRight(mMainTarget.getSessionRights(), "NY_CreateUser")) {
                mApi.setEnabled(m700ButtonCreateUser, true);
            }
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }

    @NotNull CWidgetId getMainPanel() {
        return m700PanelMain;
    }

    /**
     * Copies the user so later changes to the caller's object don't affect the panel. The edit and
     * change-password checks also get the displayed user's id, while the others pass null; all of
     * these are checked again on every update.
     */
    void updateUser(@NotNull CUser aUser, @NotNull String @NotNull [] aRoles, @NotNull CRightList aRights) {
        mUser = new CUser(aUser);
        fillUserData();
        fillRoles(aRoles);
        // The roles list was just replaced, so the old selection no longer matches a visible row.
        mCurrentRoleId = null;
        fillRights(aRights);
        mButtonAndRight.check(mUser, null, m700ButtonCreateUser, "NY_CreateUser");
        mButtonAndRight.check(mUser, null, m700ButtonDeleteUser, "NY_DeleteUser");
        mButtonAndRight.check(mUser, mUser.getId(), m700ButtonEditUser, "NY_UpdateUser");
        mButtonAndRight.check(mUser, mUser.getId(), m700ButtonChangePassword, "NY_ChangePassword");
        mButtonAndRight.check(mUser, null, m700ButtonAddRoleToUser, "NY_AddRoleToUser");
        mButtonAndRight.check(mUser, null, m700ButtonRemoveRoleFromUser, "NY_RemoveRoleFromUser");
        sendUpdate();
    }
}
