/*
 * Runs the user-administration dialog as a message-driven target. It loads ten JSON layouts
 * through a dialog flavor, asks the session service for the current session, and on the first
 * successful answer builds nine panel handlers and mounts the main panel. The panel handlers call
 * back into its notify and send methods, which build request records and route them through
 * sendMessageToSessionManager. The matching answers arrive at the registered async handlers, which
 * refresh the panels and report through addMessage. The handler fields stay null until that first
 * session answer. Some requests carry a dialog number in slot KEY_SLOT_NEXT_DIALOG so their answer
 * knows which panel to open.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.dialog.password.change.CConstantsDialogPasswordChange;
import de.renmevio.nyssr.dialog.password.change.records.CRecordOpenDialogPasswordChange;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionCreateRight;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordAddMessages;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordOpenDialog;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavor;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbAddRolesToUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGrantRightToRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRemoveRolesFromUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRevokeRightFromRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateRoleRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateUserRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilStringArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CMainTarget extends CTarget {

	/**
	 * Logger for this dialog; addMessage writes through it at DEBUG or ERROR, and the start and
	 * load events write at INFO.
	 */
	private static final ILogger LOG = CLoggerFactory.getLogger("dialog.user");


	/**
	 * Layout resources handed to mDialogFlavor.initialize in the constructor, in this order; the
	 * numeric prefixes are the dialog numbers used by the handler fields and in
	 * KEY_SLOT_NEXT_DIALOG.
	 */
	private static final String[] JSON = { "/json/700_Main.json",
                  "/json/701_EditUser.json",
                  "/json/702_ChooseRoles.json",
                  "/json/703_CreateUser.json",
                  "/json/704_EditRights.json",
                  "/json/705_AddRight.json",
                  "/json/706_EditRoles.json",
                  "/json/707_EditRole.json",
                  "/json/708_ChooseRights.json",
                  "/json/709_PopupMenu.json"};

	/**
	 * Slot key written as an INT into the outgoing role-list, role-record and create-role
	 * requests. The answer handlers read it back from the answer record and accept only an
	 * Integer; anything else leaves the default of 0, which opens no panel.
	 */
	private static final String KEY_SLOT_NEXT_DIALOG = "10000";

	/**
	 * Widget-set instance of the parent widget, passed to every panel handler when it is created.
	 */
	private final String mInstance;
	private final IDependencies mDependencies;
	private final CDialogDto mDialogDto;
	/**
	 * Target that receives the text of each addMessage call; it may be null, and then
	 * displayMessage sends nothing, while the log entry is still written.
	 */
	private final CTargetAddress mAddressForDisplayingMessages;
	/**
	 * The nine handler fields are all null until asyncSessionValidate gets its first successful
	 * answer, and every notify, show and answer method that uses them depends on that.
	 */
	private C700Handler m700Handler;
	private C701Handler m701Handler;
	private C702Handler m702Handler;
	private C703Handler m703Handler;
	private C704Handler m704Handler;
	private C705Handler m705Handler;
	private C706Handler m706Handler;
	private C707Handler m707Handler;
	private C708Handler m708Handler;
	/**
	 * Created once, from the first session data, and shared by the 700, 704 and 706 handlers;
	 * later session answers only refresh it through setSessionData.
	 */
	private CButtonAndRight mButtonAndRight;
	/**
	 * Null until a user-list answer succeeds; from then on every request goes straight to that
	 * sender instead of being resolved by micro-service id.
	 */
	private CTargetAddress mUserDbAddress;
	/**
	 * User loaded by the last successful user-record answer; the edit-user (701) and choose-roles
	 * (702) dialogs are mounted with it.
	 */
	private CUser mUser;
	/**
	 * Roles of mUser from the same answer. The 702 branch of asyncGetAllRoles streams this array,
	 * so a user record must have been loaded before that branch runs.
	 */
	private String[] mRolesOfUser;
	/**
	 * User id to select when the next user list arrives, consumed once and then reset to null.
	 * Creating a user sets it to the new id; deleting a user sets it to "admin".
	 */
	private String mNextUser;
	/**
	 * Rights and user id from the last successful session-validate answer; role changes aimed at
	 * this user id trigger a fresh session request.
	 */
	private String[] mSessionRights;
	private String mSessionUserId;
	private IDialogFlavor mDialogFlavor;

	/**
	 * Registers one async handler per record id; each handler returns false for envelopes that are
	 * not answers. Then it builds the dialog flavor for mDialogDto and hands it this target and
	 * the layouts. The constructor sends nothing; the first request leaves in asyncStartTarget.
	 */
	CMainTarget(@NotNull IDependencies aDependencies, @NotNull CDialogDto aDialogDto, @NotNull CRecord aRecord) {
		mDependencies = aDependencies;
		mDialogDto = aDialogDto;
		// A null default means an open-dialog record without a display address leaves messages
		// log-only.
		mAddressForDisplayingMessages = CRecordOpenDialog.getAddressForDisplayingMessages(aRecord, null);
		mInstance = aDialogDto.getParentWidgetId().getWidgetSetId().getInstance();

		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);
		addMessageHandler(CRecordUserDbGetUserList.ID, this::asyncGetUserList);
		addMessageHandler(CRecordUserDbGetUserRecord.ID, this::asyncGetUserRecord);
		addMessageHandler(CRecordUserDbUpdateUserRecord.ID, this::asyncUpdateUserData);
		addMessageHandler(CRecordUserDbGetRoleList.ID, this::asyncGetAllRoles);
		addMessageHandler(CRecordUserDbGetRightList.ID, this::asyncGetAllRights);
		addMessageHandler(CRecordUserDbAddRolesToUser.ID, this::asyncAddRolesToUser);
		addMessageHandler(CRecordUserDbRemoveRolesFromUser.ID, this::asyncRemoveRolesFromUser);
		addMessageHandler(CRecordUserDbCreateUser.ID, this::asyncAddUser);
		addMessageHandler(CRecordUserDbDeleteUser.ID, this::asyncRemoveUser);
		addMessageHandler(CRecordSessionCreateRight.ID, this::asyncCreateRight);
		addMessageHandler(CRecordUserDbDeleteRight.ID, this::asyncDeleteRight);
		addMessageHandler(CRecordUserDbGetRoleRecord.ID, this::asyncGetRole);
		addMessageHandler(CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole);
		addMessageHandler(CRecordUserDbCreateRole.ID, this::asyncCreateRole);
		addMessageHandler(CRecordUserDbDeleteRole.ID, this::asyncDeleteRole);
		addMessageHandler(CRecordUserDbGrantRightToRole.ID, this::asyncAddRightToRole);
		addMessageHandler(CRecordUserDbRevokeRightFromRole.ID, this::asyncRevokeRight);
		addMessageHandler(CRecordUserDbUpdateRoleRecord.ID, this::asyncUpdateRoleData);

		mDialogFlavor = mDependencies.getDialogFlavorFactory().createHelper(mDialogDto);
		mDialogFlavor.initialize(this, JSON);
	}

	/**
	 * Entry point: requests the session data, whose answer builds the panels, then marks the start
	 * envelope successful and reports it handled.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		LOG.info("Start User Target");
		sendGetSessionData();
		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * On the first success it builds all handlers; on later successes it only refreshes the rights
	 * holder. On failure it reports the error and leaves the handlers null.
	 */
	private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
				mSessionUserId = CRecordSessionValidate.getUserId(aRecord, null);
				mSessionRights = CRecordSessionValidate.getRights(aRecord, null);
				if (mButtonAndRight == null) {
					IRemoteSkinServerContext serverContext = mDialogDto.getServerContext();
					// The rights holder is built before the 700, 704 and 706 handlers, which take
					// it as a constructor argument.
					mButtonAndRight = new CButtonAndRight(mSessionRights, mSessionUserId, serverContext.getWidgetApi());
					m700Handler = new C700Handler(this, serverContext, mInstance, mButtonAndRight);
					m701Handler = new C701Handler(this, serverContext, mInstance);
					m702Handler = new C702Handler(this, serverContext, mInstance);
					m703Handler = new C703Handler(this, serverContext, mInstance);
					m704Handler = new C704Handler(this, serverContext, mInstance, mButtonAndRight);
					m705Handler = new C705Handler(this, serverContext, mInstance);
					m706Handler = new C706Handler(this, serverContext, mInstance, mButtonAndRight);
					m707Handler = new C707Handler(this, serverContext, mInstance);
					m708Handler = new C708Handler(this, serverContext, mInstance);
					// The main panel is mounted only after all nine handlers exist, because the
					// answer handlers and notify methods dereference them.
					m700Handler.mount(mDialogDto.getParentWidgetId());
				} else {
					// Reached when a role change on the session user re-requested the session, so
					// buttons gated by rights follow the new rights.
					mButtonAndRight.setSessionData(mSessionUserId, mSessionRights);
				}
			} else {
				addMessage(true, "Session Manager not found.");
			}
			return true;
		}
		return false;
	}

	/**
	 * Records the sender as the user database address and fills the main user list. If a create or
	 * delete left a pending id in mNextUser, it selects that id once and clears it. Finally it
	 * pushes the widget changes to the client.
	 */
	private boolean asyncGetUserList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				mUserDbAddress = aEnvelope.getSender();
				String[] userIds = CRecordUserDbGetUserList.getUserIds(aRecord, null);
				m700Handler.fillUserIdList(userIds);
				if (mNextUser != null) {
					m700Handler.selectUserInList(mNextUser);
					mNextUser = null;
				}
				sendUpdate();
			}
			return true;
		}
		return false;
	}

	/**
	 * Chooses a panel from the slot number. Example: roles [c, a, b], mRolesOfUser [a], slot 702
	 * gives [b, c] for the choose-roles dialog. Slot 706 with the edit-roles panel closed opens it
	 * with [a, b, c]. Every other case, including 706 while that panel is already shown, refreshes
	 * the 706 list with "Administrator" as the second argument. A null role array changes nothing.
	 */
	private boolean asyncGetAllRoles(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				int nextDialog = 0;
				String[] roles = CRecordUserDbGetRoleList.getRoles(aRecord, null);
				Object o = aRecord.getValue(KEY_SLOT_NEXT_DIALOG);
				if (o instanceof Integer) {
					nextDialog = (Integer) o;
				}
				if (roles != null) {
					ArrayList<String> roleList = new ArrayList<>(Arrays.asList(roles));
					if (nextDialog == 702) {
						// List.remove(Object) drops only the first equal entry, so a role listed
						// twice in the answer keeps one copy.
						Arrays.stream(mRolesOfUser).forEach(roleList::remove);
						List<String> sorted = roleList.stream().sorted(String::compareTo).collect(Collectors.toList());
						showDialog702ChooseRoles(m700Handler.getMainPanel(), sorted);
						return true;
					} else if (nextDialog == 706 ) {
						List<String> sorted = roleList.stream().sorted(String::compareTo).collect(Collectors.toList());
						if (!m706Handler.isShown()) {
							showDialog706EditRoles(m700Handler.getMainPanel(), sorted);
							return true;
						}
					}
					List<String> sorted = roleList.stream().sorted(String::compareTo).collect(Collectors.toList());
					// This fall-through is the path the create-role and delete-role answers take
					// when the edit-roles panel is already open.
					m706Handler.setRoles(sorted, "Administrator");
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Converts each right record, sorts with CRight.compareTo, and hands the same sorted list to
	 * the edit-rights (704) and choose-right (708) panels. A null array leaves both panels as they
	 * were.
	 */
	private boolean asyncGetAllRights(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				CRecord[] rightRecords = CRecordUserDbGetRightList.getRights(aRecord, null);
				if (rightRecords != null) {
					ArrayList<CRight> rightList = new ArrayList<>();
					for (CRecord rightRecord : rightRecords) {
						CRight right = CRight.fromRecord(rightRecord);
						rightList.add(right);
					}
					List<CRight> sorted = rightList.stream().sorted(CRight::compareTo).collect(Collectors.toList());
					m704Handler.setRights(sorted);
					m708Handler.setAllRights(sorted);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The user and roles come from the answer record, defaulting to "" and an empty array. On
	 * success it reloads that user, and also the session when the user is the session user, so the
	 * rights holder is refreshed.
	 */
	private boolean asyncAddRolesToUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String userId = CRecordUserDbAddRolesToUser.getUserId(aRecord, "");
			String[] rolesArray = CRecordUserDbAddRolesToUser.getRoles(aRecord, new String[0]);
			String roles = CUtilStringArray.toStringWithColon(rolesArray);
			if (aEnvelope.getResult().isSuccess()) {
				addMessage(false,"Roles %s added to user %s", roles, userId);
				sendGetUserData(userId);
				if (mSessionUserId.equals(userId)) {
					sendGetSessionData();
				}
			} else {
				addMessage(true, "Couldn't add roles %s to user %s", roles, userId);
			}
			return true;
		}
		return false;
	}

	/**
	 * Replaces mUser and mRolesOfUser; a missing role array becomes empty. The rights pass through
	 * CRightList.fromRecordArray before the main panel shows them together with the user.
	 */
	private boolean asyncGetUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				CRecord userRecord = CRecordUserDbGetUserRecord.getUser(aRecord, null);
				mUser = CUser.fromRecord(userRecord);
				mRolesOfUser = CRecordUserDbGetUserRecord.getRoles(aRecord, new String[0]);
				CRecord[] rightRecords = CRecordUserDbGetUserRecord.getRights(aRecord, null);
				CRightList rights = CRightList.fromRecordArray(rightRecords);
				m700Handler.updateUser(mUser, mRolesOfUser, rights);
			}
			return true;
		}
		return false;
	}

	/**
	 * Mirrors asyncAddRolesToUser: same defaults, same reloads of the user and, for the session
	 * user, the session.
	 */
	private boolean asyncRemoveRolesFromUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
		throws CException
	{
		if (aEnvelope.isAnswer()) {
			String userId = CRecordUserDbRemoveRolesFromUser.getUserId(aRecord, "");
			String[] rolesArray = CRecordUserDbRemoveRolesFromUser.getRoles(aRecord, new String[0]);
			String roles = CUtilStringArray.toStringWithColon(rolesArray);
			if (aEnvelope.getResult().isSuccess()) {
				addMessage(false,"Roles %s removed from user %s", roles, userId);
				sendGetUserData(userId);
				if (mSessionUserId.equals(userId)) {
					sendGetSessionData();
				}
			} else {
				addMessage(true, "Couldn't remove roles %s from user %s", roles, userId);
			}
			return true;
		}
		return false;
	}

	/**
	 * On success it reloads the user named in the answer; on failure it reports the answer's
	 * result text.
	 */
	private boolean asyncUpdateUserData(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
		throws CException
	{
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				String userId = CRecordUserDbUpdateUserRecord.getUserId(aRecord, "");
				sendGetUserData(userId);
				addMessage(false, "User data updated");
			} else {
				addMessage(true, "No right to edit user data: %s", aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * Only reports the outcome; no role data is reloaded after an update.
	 */
	private boolean asyncUpdateRoleData(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			String roleId = CRecordUserDbUpdateRoleRecord.getRoleId(aRecord, "");
			if (aEnvelope.getResult().isSuccess()) {
				addMessage(false, "Role %s updated", roleId);
			} else {
				addMessage(true, "Can't update the role %s: %s", roleId, aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * On success it queues the new id in mNextUser, requests the user list so the id gets
	 * selected, and closes the create dialog. On failure the dialog stays open, shows the result
	 * text itself and pushes an update.
	 */
	private boolean asyncAddUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String user = CRecordUserDbCreateUser.getUserId(aRecord, "");
			if (aEnvelope.getResult().isSuccess()) {
				addMessage(false, "User %s created.", user);
				mNextUser = CRecordUserDbCreateUser.getUserId(aRecord, "");
				sendGetUserList();
				m703Handler.unmount();
			}
			else {
				String resultText = aEnvelope.getResultText();
				addMessage(true, "Couldn't create user %s: %s", user, resultText);
				m703Handler.addMessage(resultText);
				m703Handler.sendUpdate();
			}
			return true;
		}
		return false;
	}

	/**
	 * A successful create reloads all rights, and that answer refreshes the 704 and 708 panels.
	 */
	private boolean asyncCreateRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String right = CRecordSessionCreateRight.getRight(aRecord, "");
			CResult result = aEnvelope.getResult();
			if (result.isSuccess()) {
				addMessage(false, "Right %s created.", right);
				sendGetAllRights();
			}
			else
			{
				addMessage(true, "Error creating right %s: %s", right, result.getText());
			}
			return true;
		}
		return false;
	}

	/**
	 * Same reload as after a create, so a deleted right disappears from both right panels.
	 */
	private boolean asyncDeleteRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String right = CRecordUserDbDeleteRight.getRight(aRecord, "");
			if (aEnvelope.getResult().isSuccess()) {
				sendGetAllRights();
				addMessage(false,"Right %s removed.", right);
			} else {
				addMessage(true, "Right %s couldn't be removed: %s", right, aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * Opens the edit-role dialog only when the slot says 707; with any other number the loaded
	 * role is dropped without effect.
	 */
	private boolean asyncGetRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String roleId = CRecordUserDbGetRoleRecord.getRoleId(aRecord, "");
			if (aEnvelope.getResult().isSuccess()) {
				int nextDialog = 0;
				CRecord roleRecord = CRecordUserDbGetRoleRecord.getRoleRecord(aRecord, null);
				CRole role = CRole.fromRecord(roleRecord);
				Object o = aRecord.getValue(KEY_SLOT_NEXT_DIALOG);
				if (o instanceof Integer) {
					nextDialog = (Integer) o;
				}
				if (nextDialog == 707) {
					showDialog707EditRole(m700Handler.getMainPanel(), role);
				}
			} else {
				addMessage(true,"Role %s unknown: %s", roleId, aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * sendCreateRole always tags 707, so a success closes the edit-role dialog and reloads the
	 * roles with 706. That answer opens the edit-roles panel if it is closed, or otherwise
	 * refreshes its list. A missing role record only skips the message.
	 */
	private boolean asyncCreateRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				int nextDialog = 0;
				Object o = aRecord.getValue(KEY_SLOT_NEXT_DIALOG);
				if (o instanceof Integer) {
					nextDialog = (Integer) o;
				}
				CRecord record = CRecordUserDbCreateRole.getRoleRecord(aRecord, null);
				if (record != null) {
					CRole role = CRole.fromRecord(record);
					addMessage(true, "Role %s created", role.getId());
				}
				if (nextDialog == 707) {
					m707Handler.unmount();
					sendGetAllRoles(706);
				}
			} else {
				addMessage(true, "Can't create the role: %s", aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * A successful delete reloads the roles with tag 706, which refreshes the open edit-roles
	 * panel.
	 */
	private boolean asyncDeleteRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String roleId = CRecordUserDbDeleteRole.getRoleId(aRecord, null);
			if (aEnvelope.getResult().isSuccess()) {
				addMessage(true, "Role %s deleted", roleId);
				sendGetAllRoles(706);
			} else {
				addMessage(true,"Can't delete the role %s: %s", roleId, aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * sendAddRightsToRole sends one request per right, so each answer here triggers its own reload
	 * of that role's rights.
	 */
	private boolean asyncAddRightToRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String roleId = CRecordUserDbGrantRightToRole.getRoleId(aRecord, null);
			String rightId = CRecordUserDbGrantRightToRole.getRightId(aRecord, null);
			if (aEnvelope.getResult().isSuccess()) {
				addMessage(true, "Added right %s to role %s", rightId, roleId);
				sendGetRightList(roleId);
			}
			else
			{
				addMessage(true, "Couldn't add right %s to the role %s: %s", rightId, roleId, aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * One answer per revoked right, each reloading the role's rights just like a grant.
	 */
	private boolean asyncRevokeRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String roleId = CRecordUserDbRevokeRightFromRole.getRoleId(aRecord, null);
			String rightId = CRecordUserDbRevokeRightFromRole.getRightId(aRecord, null);
			if (aEnvelope.getResult().isSuccess()) {
				addMessage(true, "Right %s revoked from role %s", rightId, roleId);
				sendGetRightList(roleId);
			}
			else
			{
				addMessage(true, "Couldn't revoke right %s from role %s: %s", rightId, roleId, aEnvelope.getResultText());
			}
			return true;
		}
		return false;
	}

	/**
	 * A null right array still yields an empty list, so both the 706 and 708 panels are cleared
	 * for that role rather than left unchanged.
	 */
	private boolean asyncGetRightListForRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String roleId = CRecordUserDbGetRightListForRole.getRoleId(aRecord, "");
			if (aEnvelope.getResult().isSuccess()) {
				List<CRight> rights = new ArrayList<>();
				CRecord[] rightRecords = CRecordUserDbGetRightListForRole.getRights(aRecord, null);
				if (rightRecords != null) {
					for (CRecord rightRecord : rightRecords) {
						CRight right = CRight.fromRecord(rightRecord);
						rights.add(right);
					}
				}
				m706Handler.setRights(roleId, rights);
				m708Handler.setRightsOfRole(roleId, rights);
			}
			return true;
		}
		return false;
	}

	/**
	 * A successful delete queues "admin" for selection and reloads the user list.
	 */
	private boolean asyncRemoveUser(@NotNull CEnvelope aEnvelope,@NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			String userId = CRecordUserDbDeleteUser.getUserId(aRecord, "");
			if (aEnvelope.getResult().isSuccess()) {
				mNextUser = "admin";
				sendGetUserList();
				addMessage(false, "User %s removed.", userId);
			} else {
				addMessage(true, "Error removing user %s", userId);
			}
			return true;
		}
		return false;
	}

	/**
	 * Called once the main layout has loaded; the user-list answer fills the panel and fixes
	 * mUserDbAddress.
	 */
	void notifyWs700Loaded() throws CException {
		LOG.info("Ws700 loaded");
		sendGetUserList();
	}

	/**
	 * Send a message to the server window and to LOG. LOG: as DEBUG or ERROR, depending on aIsError.
	 * Window: just the message. Format the message with aArgs as you do it with printf.
	 */
	void addMessage(boolean aIsError, @NotNull String aMessage, @Nullable Object... aArgs) {
		// The message uses printf-style placeholders, so the number of %s entries must match
		// aArgs.
		String s = String.format(aMessage, aArgs);
		if (aIsError) {
			LOG.error(s);
		} else {
			LOG.debug(s);
		}
		// The message is shown whatever its level; only the log level depends on aIsError.
		displayMessage(s);
	}

	/**
	 * Sends a notification, not a request, holding a one-element message array. A send failure is
	 * only logged, so callers never get an exception from it.
	 */
	void displayMessage(@NotNull String aText) {
		if (mAddressForDisplayingMessages != null) {
			try {
				CEnvelope env = CEnvelope.forSingleTarget(mAddressForDisplayingMessages);
				CRecord rec = CRecordAddMessages.create();
				CRecordAddMessages.setMessages(rec, new String[]{aText});
				sendNotification(env, rec);
			} catch (CException aE) {
				LOG.error("Couldn't send Message {}", aText);
			}
		}
	}

	/**
	 * Every session and user-database request passes through here. It uses the remembered user
	 * database address when one is known, otherwise the session micro-service id, and it always
	 * attaches the dialog's session token.
	 */
	private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {
		CEnvelope env;
		if (mUserDbAddress != null) {
			env = CEnvelope.forSingleTarget(mUserDbAddress);
		} else {
			env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
		}
		env.setSessionToken(mDialogDto.getSessionToken());
		sendRequest(env, aRecord);
	}

	/**
	 * The dialog number travels in the request so that asyncGetAllRoles can choose a panel when
	 * the answer arrives.
	 */
	private void sendGetAllRoles(int aNextDialog) throws CException {
		CRecord record = CRecordUserDbGetRoleList.create();
		record.setValue(KEY_SLOT_NEXT_DIALOG, CCommonSlotType.INT, aNextDialog);
		sendMessageToSessionManager(record);
	}

	private void sendGetAllRights() throws CException {
		CRecord record = CRecordUserDbGetRightList.create();
		sendMessageToSessionManager(record);
	}

	private void sendGetUserList() throws CException {
		CRecord record = CRecordUserDbGetUserList.create();
		sendMessageToSessionManager(record);
	}

	void sendGetUserData(@NotNull String aId) throws CException {
		CRecord record = CRecordUserDbGetUserRecord.create();
		CRecordUserDbGetUserRecord.setUserId(record, aId);
		sendMessageToSessionManager(record);
	}

	/**
	 * Pushes pending widget changes to the client; within this class only the user-list answer
	 * calls it.
	 */
	void sendUpdate() {
		mDialogDto.getServerContext().sendUpdate();
	}

	/**
	 * The log line is written right after sending, before any answer, so it records the attempt
	 * rather than the outcome.
	 */
	void sendUpdateUserData(@NotNull String aUserId, @NotNull String aRealName, @NotNull String aEmail) throws CException {
		CRecord record = CRecordUserDbUpdateUserRecord.create();
		CRecordUserDbUpdateUserRecord.setUserId(record, aUserId);
		CRecordUserDbUpdateUserRecord.setRealName(record, aRealName);
		CRecordUserDbUpdateUserRecord.setEmail(record, aEmail);
		sendMessageToSessionManager(record);
		addMessage(false, "Update user %s: RealName=%s, EMail=%s", aUserId, aRealName, aEmail);
	}

	void notifyButtonAddUserPressed() {
		m703Handler.mount(m700Handler.getMainPanel());
	}

	/**
	 * Mounts with whatever user was loaded last, which is null until a user-record answer has
	 * arrived.
	 */
	void notifyButtonEditUser() {
		m701Handler.mount(m700Handler.getMainPanel(), mUser);
	}

	/**
	 * The answer opens the choose-roles dialog with the roles the current user does not yet have.
	 */
	void notifyButtonAddRolePressed() throws CException {
		sendGetAllRoles(702);
	}

	/**
	 * Adds roles to a user. sendAddRight creates a new right instead.
	 */
	void sendAddRoles(@NotNull String aUserId, @NotNull Collection<String> aNewRoles) throws CException {
		CRecord record = CRecordUserDbAddRolesToUser.create();
		CRecordUserDbAddRolesToUser.setUserId(record, aUserId);
		String[] array = aNewRoles.toArray(new String[0]);
		CRecordUserDbAddRolesToUser.setRoles(record, array);
		sendMessageToSessionManager(record);
		addMessage(false, "Add roles to user %s: %s", aUserId, CUtilStringArray.toString(array, 0, array.length, ',', 1000, '\\'));
	}

	/**
	 * Sent through the same routing as the user-database requests, so it reaches mUserDbAddress
	 * once that is known.
	 */
	void sendAddRight(@NotNull String aNewRight, @NotNull String aDescription) throws CException {
		CRecord record = CRecordSessionCreateRight.create();
		CRecordSessionCreateRight.setRight(record, aNewRight);
		CRecordSessionCreateRight.setDescription(record, aDescription);
		sendMessageToSessionManager(record);
		addMessage(false, "Add new right: %s - %s", aNewRight, aDescription);
	}

	void notifyButtonRemoveRolePressed(@NotNull String aUserId, @NotNull ArrayList<String> aRoles) throws CException {
		sendRemoveRoles(aUserId, aRoles);
	}

	void sendRemoveRoles(@NotNull String aUserId, @NotNull Collection<String> aRolesToRemove) throws CException {
		CRecord record = CRecordUserDbRemoveRolesFromUser.create();
		CRecordUserDbRemoveRolesFromUser.setUserId(record, aUserId);
		String[] array = aRolesToRemove.toArray(new String[0]);
		CRecordUserDbRemoveRolesFromUser.setRoles(record, array);
		sendMessageToSessionManager(record);
		addMessage(false, "Remove roles from user %s: %s", aUserId, CUtilStringArray.toString(array, 0, array.length, ',', 1000, '\\'));
	}

	/**
	 * The password goes into the request record; the log line formats the whole CUser through its
	 * string form.
	 */
	void sendAddUser(@NotNull CUser aUser) throws CException {
		CRecord record = CRecordUserDbCreateUser.create();
		CRecordUserDbCreateUser.setUserId(record, aUser.getId());
		CRecordUserDbCreateUser.setRealName(record, aUser.getRealName());
		CRecordUserDbCreateUser.setEmail(record, aUser.getEmail());
		CRecordUserDbCreateUser.setPassword(record, aUser.getPassword());
		sendMessageToSessionManager(record);
		addMessage(false, "Add user %s", aUser);
	}

	void sendRemoveUser(@NotNull String aUserId) throws CException {
		CRecord record = CRecordUserDbDeleteUser.create();
		CRecordUserDbDeleteUser.setUserId(record, aUserId);
		sendMessageToSessionManager(record);
		addMessage(false, "Remove user %s", aUserId);
	}

	void notifyButtonRemoveUserPressed(@NotNull String aUserId) throws CException {
		sendRemoveUser(aUserId);
	}

	/**
	 * The rights panel is mounted empty first and filled when the all-rights answer arrives.
	 */
	void notifyButtonEditRights() throws CException {
		m704Handler.mount(m700Handler.getMainPanel());
		sendGetAllRights();
	}

	void showDialog702ChooseRoles(@NotNull CWidgetId aParent, @NotNull Collection<String> aRoles) {
		m702Handler.mount(aParent, mUser, aRoles);
	}

	void showDialog705NewRight(@NotNull CWidgetId aParent) {
		m705Handler.mount(aParent);
	}

	void showDialog706EditRoles(@NotNull CWidgetId aParent, @NotNull Collection<String> aRoles) {
		m706Handler.mount(aParent, aRoles);
	}

	/**
	 * A null role is passed by the create-role button; the edit button loads the role first
	 * through sendGetRole.
	 */
	void showDialog707EditRole(@NotNull CWidgetId aParent, @Nullable CRole aRole) {
		m707Handler.mount(aParent, aRole);
	}

	void showDialog708ChooseRight(@NotNull CWidgetId aParent, @NotNull String aRoleId) {
		m708Handler.mount(aParent, aRoleId);
	}

	/**
	 * One request per right; each answer reloads the full right list.
	 */
	void sendRemoveRights(@NotNull List<String> aRights) throws CException {
		for (String right : aRights) {
			CRecord record = CRecordUserDbDeleteRight.create();
			CRecordUserDbDeleteRight.setRight(record, right);
			sendMessageToSessionManager(record);
			addMessage(false, "Delete right permanently: %s", right);
		}
	}

	void notifyButtonEditRoles() throws CException {
		sendGetAllRoles(706);
	}

	/**
	 * Always tagged 707, so the answer closes the edit-role dialog and reloads the role list.
	 */
	void sendCreateRole(@NotNull CRole aRole) throws CException {
		CRecord record = CRecordUserDbCreateRole.create();
		CRecord roleRecord = aRole.toRecord();
		CRecordUserDbCreateRole.setRoleRecord(record, roleRecord);
		record.setValue(KEY_SLOT_NEXT_DIALOG, CCommonSlotType.INT, 707);
		sendMessageToSessionManager(record);
		addMessage(false, "Create role: %s", aRole.getId());
	}

	/**
	 * Only the description is sent with the id; other role fields are not part of the update.
	 */
	void sendUpdateRoleData(@NotNull CRole aRole) throws CException {
		CRecord record = CRecordUserDbUpdateRoleRecord.create();
		CRecordUserDbUpdateRoleRecord.setRoleId(record, aRole.getId());
		CRecordUserDbUpdateRoleRecord.setDescription(record, aRole.getDescription());
		sendMessageToSessionManager(record);
		addMessage(false, "Update role %s: Description=%s", aRole.getId(), aRole.getDescription());
	}

	void notifyButton706CreateRolePressed() {
		showDialog707EditRole(m700Handler.getMainPanel(), null);
	}

	void notifyButton706EditRoleDataPressed(String aRoleId) throws CException {
		sendGetRole(aRoleId, 707);
	}

	/**
	 * The dialog number rides in the request; asyncGetRole opens dialog 707 only for that value.
	 */
	private void sendGetRole(String aRoleId, int aNextDialog) throws CException {
		CRecord record = CRecordUserDbGetRoleRecord.create();
		CRecordUserDbGetRoleRecord.setRoleId(record, aRoleId);
		record.setValue(KEY_SLOT_NEXT_DIALOG, CCommonSlotType.INT, aNextDialog);
		sendMessageToSessionManager(record);
	}

	/**
	 * Its answer updates both the edit-roles (706) and choose-right (708) panels for that role.
	 */
	void sendGetRightList(@NotNull String aRoleId) throws CException {
		CRecord record = CRecordUserDbGetRightListForRole.create();
		CRecordUserDbGetRightListForRole.setRoleId(record, aRoleId);
		sendMessageToSessionManager(record);
	}

	/**
	 * Unlike most senders, this one logs the action before sending.
	 */
	void sendDeleteRole(@NotNull String aSelectedRole) throws CException {
		CRecord record = CRecordUserDbDeleteRole.create();
		CRecordUserDbDeleteRole.setRoleId(record, aSelectedRole);
		addMessage(false, "Delete role permanently: %s", aSelectedRole);
		sendMessageToSessionManager(record);
	}

	/**
	 * Mounts the chooser first, then requests the role's rights and all rights; their answers feed
	 * setRightsOfRole and setAllRights on the 708 handler.
	 */
	void notifyButton706GrantRightPressed(@NotNull CWidgetId aParent, @NotNull String aRoleId) throws CException {
		showDialog708ChooseRight(aParent, aRoleId);
		sendGetRightList(aRoleId);
		sendGetAllRights();
	}

	/**
	 * One revoke request per right, each logged before it is sent.
	 */
	void sendRevokeRights(@NotNull String aRoleId, @NotNull Collection<String> aRights) throws CException {
		for (String right : aRights) {
			CRecord record = CRecordUserDbRevokeRightFromRole.create();
			CRecordUserDbRevokeRightFromRole.setRoleId(record, aRoleId);
			CRecordUserDbRevokeRightFromRole.setRightId(record, right);
			addMessage(false, "Revoke right %s from role %s", right,  aRoleId);
			sendMessageToSessionManager(record);
		}
	}

	void notify708ButtonOkayPressed(@NotNull String aRoleId, @NotNull Collection<String> aRights) throws CException {
		sendAddRightsToRole(aRoleId, aRights);
	}

	/**
	 * One grant request per right, each logged before it is sent.
	 */
	private void sendAddRightsToRole(@NotNull String aRoleId, @NotNull Collection<String> aRights) throws CException {
		for (String right : aRights) {
			CRecord record = CRecordUserDbGrantRightToRole.create();
			CRecordUserDbGrantRightToRole.setRoleId(record, aRoleId);
			CRecordUserDbGrantRightToRole.setRightId(record, right);
			addMessage(false, "Add right %s to role %s", right, aRoleId);
			sendMessageToSessionManager(record);
		}
	}

	/**
	 * The record carries no fields of its own; its answer drives asyncSessionValidate.
	 */
	private void sendGetSessionData() throws CException {
		CRecord record = CRecordSessionValidate.create();
		sendMessageToSessionManager(record);
	}

	/**
	 * Reloads the rights of the role currently shown in the edit-roles panel.
	 */
	void update706() throws CException {
		sendGetRightList(m706Handler.getRoleId());
	}

	/**
	 * Goes directly to the password-change micro-service instead of through
	 * sendMessageToSessionManager. It passes the session user id, which is null until the first
	 * session answer.
	 */
	void notifyButtonChangePassword(@NotNull CWidgetId aParentWidget) throws CException {
		CEnvelope env = CEnvelope.forMicroService(CConstantsDialogPasswordChange.MICRO_SERVICE_ID);
		env.setSessionToken(mDialogDto.getSessionToken());
		CRecord record = CRecordOpenDialogPasswordChange.create();
		CRecordOpenDialogPasswordChange.setUserId(record, mSessionUserId);
		CUtilDialogHelper.enrichOpenDialogRecord(record, mDialogDto.getClientContext(), aParentWidget);
		sendRequest(env, record);
	}

	String getSessionUserId() {
		return mSessionUserId;
	}

	/**
	 * Returns the held array itself, so callers see the same instance that later session answers
	 * replace.
	 */
	String[] getSessionRights() {
		return mSessionRights;
	}
}
