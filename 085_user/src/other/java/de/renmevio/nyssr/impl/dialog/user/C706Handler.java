/*
 * Drives the role-editing dialog: a role list, a rights list for the selected role, and buttons
 * for creating, editing and deleting roles and granting and revoking rights. mount stores the
 * roles and starts an asynchronous widget-set mount; widgetSetMounted registers the buttons with
 * mButtonAndRight, fills the roles and preselects one. Selecting a role resets the rights
 * selection and asks mMainTarget for that role's rights, which come back through setRights and are
 * shown only if the role is still selected. Delete and revoke ask for confirmation in a message
 * box and send the request only on "Okay". Other buttons hand the selected role to mMainTarget.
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
import de.renmevio.nyssr.util.CUtilCollection;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Dialog for editing roles and their rights. **/
class C706Handler
{
	private final CMainTarget mMainTarget;
	private final IRemoteSkinServerContext mServerContext;
	private final IWidgetApi mApi;
	private final CWidgetSetId mWs706;

	private final CWidgetId m706Dialog;
	private final CWidgetId m706ListRoles;
	private final CWidgetId m706ListRights;
	private final CWidgetId m706ButtonOkay;
	private final CWidgetId m706ButtonCreateRole;
	private final CWidgetId m706ButtonDeleteRole;
	private final CWidgetId m706ButtonEditRole;
	private final CWidgetId m706LabelMessage;
	private final CWidgetId m706ButtonGrantRight;
	private final CWidgetId m706ButtonRevokeRight;

	/**
	 * Rights picked in the right list for the current role. Cleared on every role change, so a
	 * revoke never carries rights picked under another role.
	 */
	private final ArrayList<String> mSelectedRights = new ArrayList<>();
	private final CButtonAndRight mButtonAndRight;
	/**
	 * Empty string, never null, means no role is selected; read by the button handlers and by both
	 * confirmation listeners.
	 */
	private String mSelectedRole = "";
	private boolean mRoleButtonsAreEnabled;
	private boolean mRightButtonsAreEnabled;

	private boolean m706open;
	private CWidgetId mParentWidget;
	/**
	 * Kept by reference, as passed to mount or setRoles, and not copied.
	 */
	private Collection<String> mRoles;

	C706Handler(@NotNull CMainTarget aMainTarget, @NotNull IRemoteSkinServerContext aServerContext, @NotNull String aInstance, @NotNull CButtonAndRight aButtonAndRight)
	{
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

	/**
	 * The grant button is passed as anchor together with the role selected at press time.
	 */
	private void onButtonGrantRight(@NotNull CEventButtonPressedNotification aEvent) throws CException
	{
		mMainTarget.notifyButton706GrantRightPressed(m706ButtonGrantRight, mSelectedRole);
	}

	private void onButtonRevokeRight(@NotNull CEventButtonPressedNotification aEvent)
	{
		// A new message box is created on each press under a fixed id inside this dialog's widget
		// set.
		CMessageBox msgBox = mServerContext.createMessageBox(mWs706, "#706MBRevokeRight");
		msgBox.setTitle("Revoke rights");
		msgBox.setText("Do you really want to revoke this rights: " + CUtilCollection.toString(mSelectedRights));
		msgBox.setButtons(new String[]{"Okay", "Cancel"});
		msgBox.setMessageType(EMessageBoxType.question);
		mApi.setParent(msgBox.getWidgetId(), m706ButtonRevokeRight);
		// Enter maps to index 0 ("Okay") and Escape to index 1 ("Cancel"), matching the button
		// array order.
		msgBox.setIndexOfEnterButton(0);
		msgBox.setIndexOfEscapeButton(1);
		// The listener reads mSelectedRole and mSelectedRights when a button is chosen, not when
		// the box opened, so a selection change in between changes what is revoked.
		msgBox.addListener((IDialogButtonListener) aButtonChosen ->
		{
			if ("Okay".equals(aButtonChosen))
			{
				mMainTarget.sendRevokeRights(mSelectedRole, mSelectedRights);
			}
		});
		msgBox.showDialog();
		mServerContext.sendUpdate();
	}

	private void onButtonDeleteRole(@NotNull CEventButtonPressedNotification aEvent)
	{
		CMessageBox msgBox = mServerContext.createMessageBox(mWs706, "#706MBDeleteRole");
		msgBox.setTitle("Delete a Role");
		msgBox.setText("Do you really want to delete this role: " + mSelectedRole);
		msgBox.setButtons(new String[]{"Okay", "Cancel"});
		msgBox.setMessageType(EMessageBoxType.question);
		mApi.setParent(msgBox.getWidgetId(), m706ButtonDeleteRole);
		msgBox.setIndexOfEnterButton(0);
		msgBox.setIndexOfEscapeButton(1);
		// Only "Okay" deletes, and the role sent is the one selected at answer time; any other
		// answer does nothing.
		msgBox.addListener((IDialogButtonListener) aButtonChosen ->
		{
			if ("Okay".equals(aButtonChosen))
			{
				mMainTarget.sendDeleteRole(mSelectedRole);
			}
		});
		msgBox.showDialog();
		mServerContext.sendUpdate();
	}

	private void onDialogClosing(@NotNull CEventWindowNotification aWindowEvent)
	{
		unmount();
	}

	void mount(@NotNull CWidgetId aParentWidget, @NotNull Collection<String> aRoles)
	{
		// Ignored while open, so the roles and parent from the first call stay until unmount; the
		// lists are filled only once widgetSetMounted runs.
		if (!m706open)
		{
			m706open = true;
			mRoles = aRoles;
			mParentWidget = aParentWidget;
			mRoleButtonsAreEnabled = false;
			mServerContext.mountWidgetSet(mWs706, mParentWidget, "#706_PanelBackground", this::widgetSetMounted);
			sendUpdate();
		}
	}

	/**
	 * Label and value of each item are both the role name, and roles are later selected by that
	 * name. Unlike fillRights there is no open check, so setRoles sets content even while closed.
	 */
	private void fillRoles(@NotNull Collection<String> aRoles)
	{
		CEventListContent event = new CEventListContent();
		for (String role : aRoles)
		{
			CEventLabelItem item = new CEventLabelItem(role);
			item.getAttributes().setValue(role);
			event.add(item);
		}
		mApi.setListContent(m706ListRoles, event);
	}

	private void fillRights(@NotNull String @NotNull [] aRights)
	{
		// While closed, rights that arrive are dropped rather than stored.
		if (m706open)
		{
			CEventListContent event = new CEventListContent();
			for (String right : aRights)
			{
				CEventLabelItem item = new CEventLabelItem(right);
				item.getAttributes().setValue(right);
				event.add(item);
			}
			mApi.setListContent(m706ListRights, event);
		}
	}

	private void widgetSetMounted(@NotNull CWidgetSetId aWidgetSetId)
	{
		if (mWs706.equals(aWidgetSetId))
		{
			// The five buttons are handed to mButtonAndRight on each mount, before any
			// role-selection event passes them to check.
			mButtonAndRight.addAll(m706ButtonGrantRight, m706ButtonCreateRole, m706ButtonDeleteRole, m706ButtonRevokeRight, m706ButtonEditRole);
			mApi.pack(m706Dialog);
			mApi.centerWidget(m706Dialog, mParentWidget);
			// Roles must be in the list before selectItem, so the item named "Administrator" can
			// exist to be selected.
			fillRoles(mRoles);
			mApi.selectItem(m706ListRoles, "Administrator");
			mApi.setVisible(m706Dialog, true);
			sendUpdate();
		}
	}

	void unmount()
	{
		if (m706open)
		{
			m706open = false;
			mApi.unmount(m706Dialog);
			sendUpdate();
		}
	}

	private void sendUpdate()
	{
		mServerContext.sendUpdate();
	}

	private void onButtonOkay(@NotNull CEventButtonPressedNotification aEvent)
	{
		unmount();
	}

	private void onButtonCreateRole(@NotNull CEventButtonPressedNotification aEvent)
	{
		mMainTarget.notifyButton706CreateRolePressed();
	}

	private void onButtonEditRole(@NotNull CEventButtonPressedNotification aEvent) throws CException
	{
		mMainTarget.notifyButton706EditRoleDataPressed(mSelectedRole);
	}

	private void onListRoleSelection(@NotNull CEventListSelectionNotification aEvent) throws CException
	{
		// Only the first selected id counts as the role; a null first entry becomes "", and then
		// no rights request is sent. Rights are not shown here; setRights fills them when called
		// with the matching role id.
		List<String> selectedIds = aEvent.getSelectedIds();
		String s = CUtilCollection.getFirst(selectedIds);
		mSelectedRole = s == null ? "" : s;
		mSelectedRights.clear();
		if (!mSelectedRole.isEmpty())
		{
			mMainTarget.sendGetRightList(mSelectedRole);
		}
		mButtonAndRight.check(mSelectedRole, null, m706ButtonCreateRole, "NY_CreateRole");
		mButtonAndRight.check(mSelectedRole, null, m706ButtonDeleteRole, "NY_DeleteRole");
		mButtonAndRight.check(mSelectedRole, null, m706ButtonEditRole, "NY_ChangeRight");
		mButtonAndRight.check(mSelectedRole, null, m706ButtonGrantRight, "NY_GrantRight");
		// Revoke is checked with null because the rights selection was just cleared; a later
		// right-list selection checks it again with a right.
		mButtonAndRight.check(null, null, m706ButtonRevokeRight, "NY_RevokeRight");
		sendUpdate();
	}

	private void onListRightSelection(@NotNull CEventListSelectionNotification aEvent)
	{
		mSelectedRights.clear();
		List<String> selectedIds = aEvent.getSelectedIds();
		mSelectedRights.addAll(selectedIds);
		// Only the first selected right goes to check, with the right name NY_RevokeRight and the
		// revoke button.
		mButtonAndRight.check(CUtilCollection.getFirst(selectedIds), null, m706ButtonRevokeRight, "NY_RevokeRight");
		sendUpdate();
	}

	/**
	 * Responses for a role that is no longer selected are dropped. For example, role A's rights
	 * arriving after B was selected compare "A" with "B" and change nothing.
	 */
	public void setRights(@NotNull String aRoleId, @NotNull String[] aRights)
	{
		if (aRoleId.equals(mSelectedRole))
		{
			fillRights(aRights);
			sendUpdate();
		}
	}

	public void setRoles(List<String> aRoles, String aSelectedRole)
	{
		mRoles = aRoles;
		fillRoles(mRoles);
		// When CUtilString.isValid rejects aSelectedRole, the previous mSelectedRole is kept even
		// though the list content was replaced.
		if (CUtilString.isValid(aSelectedRole))
		{
			mSelectedRole = aSelectedRole;
			mApi.selectItem(m706ListRoles, mSelectedRole);
		}
		sendUpdate();
	}

	/** Returns an indication, whether or not the dialog is currently open. **/
	public boolean isShown()
	{
		return m706open;
	}

	/** Returns the currently selected role. **/
	public String getRoleId()
	{
		return mSelectedRole;
	}
}
