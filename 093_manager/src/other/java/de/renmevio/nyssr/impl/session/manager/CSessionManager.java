/*
 * Runs the session service as a message target: each request record ID is mapped in the
 * constructor to one handler, and each handler answers by writing into the same envelope and
 * record. Activation reads the session timeout and registers the target under the "Session"
 * namespace. A later start-target message activates the user database, registers the micro
 * service, broadcasts availability and arms a maintenance timer. The timer's own messages drive
 * clean-up of the session list. Apart from login, validate, logout and change-password, the
 * handlers follow one sequence: ignore answers, resolve the caller's session token with
 * checkSessionToken, check one named right, call CUserDb, then store the result.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionCreateRight;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.login.records.CRecordSessionLogout;
import de.renmevio.nyssr.login.records.CRecordSessionManagementAvailable;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.microservice.collector.CMicroServiceInstance;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbAddRolesToUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbChangePassword;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRolesForUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGrantRightToRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRemoveRolesFromUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRevokeRightFromRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateRoleRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateUserRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUserRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message-driven target that also serves as the ILocalService giving the configured timeout to the
 * session list during maintenance.
 */
class CSessionManager
		extends CTarget
		implements IService, ILocalService {

	private static final ILogger LOG = CLoggerFactory.getLogger("session");
	/**
	 * Serves as both the timer's ID and the handler key, so messages fired by the maintenance
	 * timer are routed to asyncMaintenanceTimer.
	 */
	private final static IId TIMER_ID = CIdFactory.fromObject("MaintenanceTimer");
	/**
	 * Delay in milliseconds: 60 * 1000 = 60000, one minute between maintenance runs.
	 */
	private final static long TIMER_DELAY = (60 * 1000); //60 Seconds
	/**
	 * Token-to-session store shared by login, logout, validation, checkSessionToken and the
	 * maintenance run.
	 */
	private final CSessionList mSessionList;
	private final IDependencies mDependencies;
	private final CUserDb mUserDb;
	/**
	 * Stays null until asyncStartTarget creates it; asyncMaintenanceTimer dereferences it, because
	 * only this timer sends TIMER_ID messages.
	 */
	private CTimer mMaintenanceTimer = null;
	/**
	 * Timeout in minutes, set in activate and handed out through getTimeoutInMinutes; it stays 0
	 * until activate has run.
	 */
	private int mSessionTimeout;

	/**
	 * Only builds the session list and user DB and registers handlers; nothing is started until
	 * activate and the start-target message.
	 */
	CSessionManager(@NotNull IDependencies aDependencies) {
		mDependencies = aDependencies;
		mSessionList = new CSessionList(aDependencies);
		mUserDb = new CUserDb(mDependencies);

		// Each registration binds a record ID to one handler; a handler returns false to leave a
		// message unhandled and true once it has written a result.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordSessionLogin.ID, this::asyncSessionLogin);
		addMessageHandler(CRecordSessionLogout.ID, this::asyncSessionLogout);
		addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);

		addMessageHandler(CRecordUserDbGetUserList.ID, this::asyncGetUserList);
		addMessageHandler(CRecordUserDbGetUserRecord.ID, this::asyncGetUserRecord);
		addMessageHandler(CRecordUserDbUpdateUserRecord.ID, this::asyncUpdateUserData);
		addMessageHandler(CRecordUserDbUpdateRoleRecord.ID, this::asyncUpdateRoleRecord);
		addMessageHandler(CRecordUserDbUpdateRight.ID, this::asyncUpdateRight);
		addMessageHandler(CRecordUserDbGetRoleList.ID, this::asyncGetAllRoles);
		addMessageHandler(CRecordUserDbGetRightList.ID, this::asyncGetAllRights);
		addMessageHandler(CRecordUserDbAddRolesToUser.ID, this::asyncAddRolesToUser);
		addMessageHandler(CRecordUserDbRemoveRolesFromUser.ID, this::asyncRemoveRolesFromUser);
		addMessageHandler(CRecordUserDbCreateUser.ID, this::asyncCreateUser);
		addMessageHandler(CRecordUserDbDeleteUser.ID, this::asyncDeleteUser);
		addMessageHandler(CRecordSessionCreateRight.ID, this::asyncCreateRight);
		addMessageHandler(CRecordUserDbDeleteRight.ID, this::asyncDeleteRight);
		addMessageHandler(CRecordUserDbGetRoleRecord.ID, this::asyncGetRoleRecord);
		addMessageHandler(CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole);
		addMessageHandler(CRecordUserDbCreateRole.ID, this::asyncCreateRole);
		addMessageHandler(CRecordUserDbDeleteRole.ID, this::asyncDeleteRole);
		addMessageHandler(CRecordUserDbGrantRightToRole.ID, this::asyncAddRightToRole);
		addMessageHandler(CRecordUserDbRevokeRightFromRole.ID, this::asyncRevokeRight);
		addMessageHandler(CRecordUserDbChangePassword.ID, this::asyncChangePassword);
		addMessageHandler(CRecordUserDbGetRightRecord.ID, this::asyncGetRightRecord);
		addMessageHandler(CRecordUserDbGetRolesForUser.ID, this::asyncGetRolesForUser);


		// The timer's ID is registered like a record ID, so each expiry arrives as an ordinary
		// message.
		addMessageHandler(TIMER_ID, this::asyncMaintenanceTimer);
	}

	/**
	 * Reads the timeout and makes the target reachable; the user DB, micro service and timer are
	 * only started later in asyncStartTarget.
	 */
	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
		LOG.info("{}: activate module", "SessionManager");

		IKernelConfiguration kc = mDependencies.getKernelConfiguration();
		Preferences preferences = kc.getPreferences("session");
		// Reads key "timeout_in_minutes" from the "session" preferences; when the key is absent
		// the value falls back to 30.
		mSessionTimeout = preferences.getInt("timeout_in_minutes", 30);

		// add and activate target/namespace
		IId id = CIdFactory.fromObject("Session");
		// The namespace and the target share one ID, derived from "Session", so both are
		// registered under the same identifier.
		INamespace namespace = mDependencies.getNamespaceFactory().createAndRegisterNamespace(id, "SessionManager");
		namespace.getTargetRegistry().registerTarget(this, id);
	}

	/**
	 * Withdraws the micro-service registration first and only then deregisters the target, so no
	 * new requests are advertised for a target that is going away.
	 */
	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
		LOG.info("{}: deactivate module", "SessionManager");

		privateRemoveMicroService();
		deregisterTarget();
	}

	/**
	 * Start-up sequence run when the start-target request arrives; answers to earlier requests are
	 * ignored.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws Exception {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// The database is activated before the micro service is registered and availability is
		// broadcast, so requests prompted by either find it ready.
		mUserDb.activate();
		privateAddMicroService();
		broadcastSessionAvailable();

		mMaintenanceTimer = new CTimer(mDependencies.getTimerManager(),
				TIMER_ID,
				getAddress(),
				TIMER_DELAY, false, null);
		// The maintenance handler calls startIf again after each trigger, keeping the one-minute
		// cycle going.
		mMaintenanceTimer.startIf();

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Checks credentials and, on success, opens a session whose token is returned in the same
	 * record.
	 */
	private boolean asyncSessionLogin(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// With no user ID the default is null, which checkEmptyString rejects; an absent password
		// becomes the empty string and is passed on to verification.
		String userId = CRecordSessionLogin.getUserId(aRecord, null);
		String password = CRecordSessionLogin.getPassword(aRecord, "");
		CUtilCheck.checkEmptyString(userId, "Missing User ID");
		LOG.debug("Got Session LogIn: userId = {}", userId);

		// Verification and the rights lookup below both pass the fixed requester "guest", not a
		// session user, since the caller has no session yet.
		boolean success = mUserDb.verifyPassword("guest", userId, password);
		if (success) {
			LOG.info("{}: successfully User {} verified", "SessionManager", userId);

			Collection<String> rights = mUserDb.getRightsForUser("guest", userId);
			// A null rights result becomes an empty list, so the session entry always receives a
			// collection.
			String token = add(userId, rights == null ? new ArrayList<>() : rights);
			CRecordSessionLogin.setToken(aRecord, token);

			aEnvelope.setResultSuccess();
		} else {
			LOG.error("{}: Error on verifying User {}", "SessionManager", userId);
			// Failure reports 5103 and the same message whether the user is unknown or the
			// password is wrong.
			aEnvelope.setResult(5103, "Unknown User Or Password");
		}
		return true;
	}

	/**
	 * Ends a session. The token is read through the validate record's accessor, and it must map to
	 * a known session before it is removed.
	 */
	private boolean asyncSessionLogout(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		String token = CRecordSessionValidate.getToken(aRecord, null);
		CUtilCheck.checkEmptyString(token, "Token is unknown");
		String userId = getUserId(token);
		// An unknown token yields a null user ID, which fails this check, so only existing
		// sessions reach remove.
		CUtilCheck.checkEmptyString(userId, "Token is unknown");

		remove(token);
		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Resolves a token to its user and current rights, writing both into the request record.
	 */
	private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		String token = CRecordSessionValidate.getToken(aRecord, null);
		CUtilCheck.checkEmptyString(token, "Token is unknown");
		String userId = getUserId(token);
		CUtilCheck.checkEmptyString(userId, "Token is unknown");
		// Rights come fresh from the user DB, not from the copy stored at login, so rights granted
		// or revoked after login show up here. The lookup also refreshes the session's activity.
		Collection<String> rights = getRights(token);

		CRecordSessionValidate.setUserId(aRecord, userId);
		CRecordSessionValidate.setRights(aRecord, rights.toArray(new String[0]));

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Returns all user IDs. It needs a valid token plus NY_GetUserList, and a null list from the
	 * DB is reported as 5105.
	 */
	private boolean asyncGetUserList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		// The right is checked against the session entry built at login, so a right granted since
		// then is not seen here until the user logs in again.
		if (!sessionEntry.hasRight("NY_GetUserList")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetUserList");
			return true;
		}

		Collection<String> userList = mUserDb.getUserList(sessionEntry.getUserId());

		if (userList == null) {
			aEnvelope.setResult(5105, "Missing Rights");
			return true;
		}

		CRecordUserDbGetUserList.setUserIds(aRecord, userList.toArray(new String[0]));

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Same sequence as asyncGetUserList, needing NY_GetListOfRoles; the role names go into the
	 * record's roles field.
	 */
	private boolean asyncGetAllRoles(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GetListOfRoles")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetListOfRoles");
			return true;
		}

		Collection<String> roleList = mUserDb.getRoleList(sessionEntry.getUserId());

		if (roleList == null) {
			aEnvelope.setResult(5105, "Missing Rights");
			return true;
		}

		CRecordUserDbGetRoleList.setRoles(aRecord, roleList.toArray(new String[0]));

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Same sequence, needing NY_GetRightList; a null right list from the DB is reported as 5105.
	 */
	private boolean asyncGetAllRights(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GetRightList")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetRightList");
			return true;
		}

		Collection<String> rightList = mUserDb.getRightList(sessionEntry.getUserId());

		if (rightList == null) {
			aEnvelope.setResult(5105, "Missing Rights");
			return true;
		}

		CRecordUserDbGetRightList.setRights(aRecord, rightList.toArray(new String[0]));

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Builds a nested user record for the requested ID and adds that user's roles and rights. The
	 * DB calls receive the requester's ID as well as the target user.
	 */
	private boolean asyncGetUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GetUserData")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetUserData");
			return true;
		}

		String requesterId = sessionEntry.getUserId();
		String userId = CRecordUserDbGetUserRecord.getUserId(aRecord, null);
		CUtilCheck.checkEmptyString(userId, "Missing UserId");

		CUser user = mUserDb.getUserRecord(requesterId, userId);
		if (user == null) {
			// A missing user gives result 5 with the ID appended, for example "User not found:
			// bob".
			aEnvelope.setResult(5, "User not found: " + userId);
		} else {

			CRecord rec = CRecordUserDbUserRecord.create();
			CRecordUserDbUserRecord.setUserId(rec, user.getId());
			CRecordUserDbUserRecord.setRealName(rec, user.getRealName());
			CRecordUserDbUserRecord.setEmail(rec, user.getEmail());
			CRecordUserDbUserRecord.setPicture(rec, user.getPicture());
			CRecordUserDbUserRecord.setCreatedBy(rec, user.getCreatedByUser());
			CRecordUserDbUserRecord.setTimeCreated(rec, user.getTimeCreated());

			CRecordUserDbGetUserRecord.setUser(aRecord, rec);

			Collection<String> allRolesForUser = mUserDb.getAllRolesForUser(requesterId, userId);
			// Roles and rights are only set when non-empty, so a user without roles leaves that
			// field unset instead of holding an empty array.
			if (allRolesForUser != null && !allRolesForUser.isEmpty()) {
				String[] arr = allRolesForUser.toArray(new String[0]);
				CRecordUserDbGetUserRecord.setRoles(aRecord, arr);
			}

			Collection<String> rights = mUserDb.getRightsForUser(requesterId, userId);
			if (rights != null && !rights.isEmpty()) {
				String[] arr = rights.toArray(new String[0]);
				CRecordUserDbGetUserRecord.setRights(aRecord, arr);
			}

			aEnvelope.setResultSuccess();
		}

		return true;
	}

	/**
	 * Uses the same NY_GetUserData right as the full user record. It succeeds even with no roles,
	 * leaving the roles field unset.
	 */
	private boolean asyncGetRolesForUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GetUserData")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetUserData");
			return true;
		}

		String userId = CRecordUserDbGetRolesForUser.getUserId(aRecord, null);
		CUtilCheck.checkEmptyString(userId, "Missing UserId");
		String requesterId = sessionEntry.getUserId();

		Collection<String> roles = mUserDb.getAllRolesForUser(requesterId, userId);
		if (roles != null && !roles.isEmpty()) {
			String[] arr = roles.toArray(new String[0]);
			CRecordUserDbGetRolesForUser.setRoles(aRecord, arr);
		}

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Looks up one role, needing NY_GetRoleData. A found role is turned into a record with
	 * toRecord and nested into the request record.
	 */
	private boolean asyncGetRoleRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GetRoleData")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetRoleData");
			return true;
		}

		String requesterId = sessionEntry.getUserId();
		String roleId = CRecordUserDbGetRoleRecord.getRoleId(aRecord, null);
		CUtilCheck.checkEmptyString(roleId, "Missing RoleId");

		CRole role = mUserDb.getRoleRecord(requesterId, roleId);
		if (role == null) {
			aEnvelope.setResult(5, "User not found: " + roleId);
			aEnvelope.setResult(5, "Not found");
		} else {
			CRecord rec = role.toRecord();
			CRecordUserDbGetRoleRecord.setRoleRecord(aRecord, rec);

			aEnvelope.setResultSuccess();
		}

		return true;
	}

	/**
	 * Looks up one right, needing NY_GetRightData. Only the right's description is copied back.
	 */
	private boolean asyncGetRightRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GetRightData")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetRightData");
			return true;
		}

		String requesterId = sessionEntry.getUserId();
		String rightId = CRecordUserDbGetRightRecord.getRightId(aRecord, null);
		CUtilCheck.checkEmptyString(rightId, "Missing RightId");

		CRight role = mUserDb.getRightRecord(requesterId, rightId);
		if (role == null) {
			aEnvelope.setResult(5, "User not found: " + rightId);
			aEnvelope.setResult(5, "Not found");
		} else {
			CRecordUserDbGetRightRecord.setDescription(aRecord, role.getDescription());

			aEnvelope.setResultSuccess();
		}

		return true;
	}


	/**
	 * Updates name, email and picture of a user; absent fields arrive as empty strings and go into
	 * the new CUser as they are.
	 */
	private boolean asyncUpdateUserData(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		String requesterId = sessionEntry.getUserId();
		// The default is "", which never equals a real requester ID, so a request without a user
		// ID always goes through the right check.
		String userId = CRecordUserDbUpdateUserRecord.getUserId(aRecord, "");

		// every user can update his own data;
		if (!requesterId.equals(userId)) {
			// Example: requester "alice" updating "alice" skips this check, while updating "bob"
			// requires NY_UpdateUser.
			if (!sessionEntry.hasRight("NY_UpdateUser")) {
				aEnvelope.setResult(5105, "Missing Right NY_UpdateUser");
				return true;
			}
		}

		String realName = CRecordUserDbUpdateUserRecord.getRealName(aRecord, "");
		String email = CRecordUserDbUpdateUserRecord.getEmail(aRecord, "");
		String picture = CRecordUserDbUpdateUserRecord.getPicture(aRecord, "");

		CResult result = mUserDb.updateUserData(requesterId,
				new CUser(userId, realName, email, picture));
		aEnvelope.setResult(result);

		return true;
	}

	/**
	 * Requires a valid session token but checks no named right before updating the role
	 * description.
	 */
	private boolean asyncUpdateRoleRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		checkSessionToken(aRecord);

		String roleId = CRecordUserDbUpdateRoleRecord.getRoleId(aRecord, "");
		CUtilCheck.checkEmptyStringEx(roleId, "Missing roleId");
		String description = CRecordUserDbUpdateRoleRecord.getDescription(aRecord, "");

		mUserDb.updateRoleData(roleId, description);

		aEnvelope.setResultSuccess();

		return true;
	}

	/**
	 * Like the role update, it needs only a valid token and a non-empty right ID before the DB
	 * update.
	 */
	private boolean asyncUpdateRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		checkSessionToken(aRecord);

		String rightId = CRecordUserDbUpdateRight.getRightId(aRecord, "");
		CUtilCheck.checkEmptyStringEx(rightId, "Missing right ID");
		String description = CRecordUserDbUpdateRight.getDescription(aRecord, "");

		mUserDb.updateRight(rightId, description);

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Returns the rights of one role, guarded by NY_GetRightList. The array from the DB is stored
	 * as it comes.
	 */
	private boolean asyncGetRightListForRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GetRightList")) {
			aEnvelope.setResult(5105, "Missing Right NY_GetRightList");
			return true;
		}

		String roleId = CRecordUserDbGetRightListForRole.getRoleId(aRecord, "");
		CUtilCheck.checkEmptyString(roleId, "Missing role ID");
		String[] rights = mUserDb.getRightsForRole(roleId);
		CRecordUserDbGetRightListForRole.setRights(aRecord, rights);

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Adds each listed role to a user, one DB call per role.
	 */
	private boolean asyncAddRolesToUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_AddRoleToUser")) {
			aEnvelope.setResult(5105, "Missing Right NY_AddRoleToUser");
			return true;
		}

		String requesterId = sessionEntry.getUserId();
		String userId = CRecordUserDbAddRolesToUser.getUserId(aRecord, "");
		CUtilCheck.checkNotNull(userId, "Missing UserId");
		String[] roles = CRecordUserDbAddRolesToUser.getRoles(aRecord, null);
		CUtilCheck.checkNotNull(roles, "Missing roles");
		// An empty roles array is rejected as well as a missing one.
		CUtilCheck.checkTrue(roles.length > 0, "Missing roles");

		CResult result = null;
		// Only non-null outcomes replace the held result, so the last non-null one wins. Example:
		// outcomes [failure, null, success] report success. If every call returns null, null is
		// passed to setResult.
		for (String role : roles) {
			CResult r = mUserDb.addUserToRole(requesterId, userId, role);
			if (r != null) {
				result = r;
			}
		}

		aEnvelope.setResult(result);
		return true;
	}

	/**
	 * Mirror of asyncAddRolesToUser, needing NY_RemoveRoleFromUser, with the same last-non-null
	 * rule for the reported result.
	 */
	private boolean asyncRemoveRolesFromUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_RemoveRoleFromUser")) {
			aEnvelope.setResult(5105, "Missing Right NY_RemoveRoleFromUser");
			return true;
		}

		String requesterId = sessionEntry.getUserId();
		String userId = CRecordUserDbRemoveRolesFromUser.getUserId(aRecord, "");
		CUtilCheck.checkNotNull(userId, "Missing UserId");
		String[] roles = CRecordUserDbRemoveRolesFromUser.getRoles(aRecord, null);
		CUtilCheck.checkNotNull(roles, "Missing roles");
		CUtilCheck.checkTrue(roles.length > 0, "Missing roles");

		CResult result = null;
		for (String role : roles) {
			CResult r = mUserDb.removeUserFromRole(requesterId, userId, role);
			if (r != null) {
				result = r;
			}
		}

		aEnvelope.setResult(result);

		return true;
	}

	/**
	 * Creates a user; the requester's ID is passed along as the creator.
	 */
	private boolean asyncCreateUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_CreateUser")) {
			aEnvelope.setResult(5105, "Missing Right NY_CreateUser");
			return true;
		}

		String userId = CRecordUserDbCreateUser.getUserId(aRecord, "");
		CUtilCheck.checkEmptyStringEx(userId, "User ID is empty.");
		// IDs with a space are rejected; for example "john doe" fails here, while "john.doe"
		// passes.
		CUtilCheck.checkTrue(!userId.contains(" "), "User ID must not contain space.");

		String realName = CRecordUserDbCreateUser.getRealName(aRecord, "");

		String email = CRecordUserDbCreateUser.getEmail(aRecord, "");
		String picture = CRecordUserDbCreateUser.getPicture(aRecord, "");
		String pw = CRecordUserDbCreateUser.getPassword(aRecord, "");

		CResult result = mUserDb.addUser(
				sessionEntry.getUserId(),
				userId, realName,
				email,
				picture,
				pw);

		aEnvelope.setResult(result);
		return true;
	}

	/**
	 * Creates a right, marked protected only when the flag is present and true. Unlike user
	 * creation, the requester's ID is not passed to the DB.
	 */
	private boolean asyncCreateRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {

		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_CreateRight")) {
			aEnvelope.setResult(5105, "Missing right NY_CreateRight");
			return true;
		}

		String right = CRecordSessionCreateRight.getRight(aRecord, "");
		CUtilCheck.checkEmptyString(right, "Missing Right");
		String description = CRecordSessionCreateRight.getDescription(aRecord, "");
		boolean isProtected = CRecordSessionCreateRight.getProtected(aRecord, false);

		CResult result = mUserDb.addRight(right, description, isProtected);
		aEnvelope.setResult(result);
		return true;
	}

	/**
	 * Creates a role from a nested role record, parsed by the CRole constructor.
	 */
	private boolean asyncCreateRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_CreateRole")) {
			aEnvelope.setResult(5105, "Missing right NY_CreateRole");
			return true;
		}

		CRecord record = CRecordUserDbCreateRole.getRoleRecord(aRecord, null);
		CUtilCheck.checkNotNull(record, "Missing role record");
		CRole role = new CRole(record);
		String id = role.getId();
		CUtilCheck.checkEmptyStringEx(id, "Role ID is empty.");
		// Same ID rules as for users: not empty and no spaces.
		CUtilCheck.checkTrue(!id.contains(" "), "Role ID must not contain space.");

		CResult result = mUserDb.addRole(
				sessionEntry.getUserId(),
				id,
				role.getDescription(), role.isProtected());
		aEnvelope.setResult(result);

		return true;
	}

	/**
	 * Deletes a role by ID, needing NY_DeleteRole; the requester's ID goes to the DB with it.
	 */
	private boolean asyncDeleteRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_DeleteRole")) {
			aEnvelope.setResult(5105, "Missing right NY_DeleteRole");
			return true;
		}

		String roleId = CRecordUserDbDeleteRole.getRoleId(aRecord, null);
		CUtilCheck.checkEmptyString(roleId, "Missing role ID");

		CResult result = mUserDb.removeRole(sessionEntry.getUserId(), roleId);
		aEnvelope.setResult(result);

		return true;
	}

	/**
	 * Grants one or more rights to a role. The single right ID and the array may both be given.
	 */
	private boolean asyncAddRightToRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_GrantRight")) {
			aEnvelope.setResult(5105, "Missing right NY_GrantRight");
			return true;
		}


		// The sorted set merges and de-duplicates both inputs. Example: rightId "B" with the array
		// ["A","B"] gives A then B, and each is granted once.
		TreeSet<String> rights = new TreeSet<>();

		String roleId = CRecordUserDbGrantRightToRole.getRoleId(aRecord, null);
		CUtilCheck.checkEmptyString(roleId, "Missing role ID");
		String rightId = CRecordUserDbGrantRightToRole.getRightId(aRecord, null);
		if (rightId != null) {
			rights.add(rightId);
		}
		String[] rightArr = CRecordUserDbGrantRightToRole.getRightIds(aRecord, null);
		if (rightArr != null) {
			rights.addAll(Arrays.asList(rightArr));
		}
		CUtilCheck.checkTrue(!rights.isEmpty(), "No rights to grant provided");

		CResult result = new CResult();
		for (String right : rights) {
			CResult r = mUserDb.addRightToRole(sessionEntry.getUserId(), roleId, right);
			// A non-null outcome replaces the held result only while that result still reports
			// success, so once a failure is held it is kept. Example: A ok, B fails, C ok reports
			// B's failure.
			if (r != null && result.isSuccess()) {
				result = r;
			}
		}
		aEnvelope.setResult(result);

		return true;
	}

	/**
	 * Revokes rights from a role, merging inputs and keeping results in the same way as granting.
	 */
	private boolean asyncRevokeRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_RevokeRight")) {
			aEnvelope.setResult(5105, "Missing right NY_RevokeRight");
			return true;
		}

		String roleId = CRecordUserDbRevokeRightFromRole.getRoleId(aRecord, null);
		CUtilCheck.checkEmptyString(roleId, "Missing role ID");

		TreeSet<String> rights = new TreeSet<>();

		String rightId = CRecordUserDbRevokeRightFromRole.getRightId(aRecord, null);
		// Here the single right ID must pass CUtilString.isValid, whereas granting only checks for
		// null.
		if (CUtilString.isValid(rightId)) {
			rights.add(rightId);
		}

		String[] rightIds = CRecordUserDbRevokeRightFromRole.getRightIds(aRecord, null);
		if (rightIds != null) {
			rights.addAll(Arrays.asList(rightIds));
		}
		CUtilCheck.checkTrue(!rights.isEmpty(), "No rights to revoke provided");

		CResult result = new CResult();
		for (String right : rights) {
			CResult r = mUserDb.removeRightFromRole(sessionEntry.getUserId(), roleId, right);
			if (r != null && result.isSuccess()) {
				result = r;
			}
		}

		aEnvelope.setResult(result);

		return true;
	}

	/**
	 * Needs no session token. The caller is identified by user ID and current password, and
	 * missing passwords are passed to the DB as null.
	 */
	private boolean asyncChangePassword(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord
	) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		String userId = CRecordUserDbChangePassword.getUserId(aRecord, null);
		CUtilCheck.checkEmptyString(userId, "Missing user id");
		String currPw = CRecordUserDbChangePassword.getCurrentPassword(aRecord, null);
		String newPw = CRecordUserDbChangePassword.getNewPassword(aRecord, null);

		boolean result = mUserDb.changePassword(userId, currPw, newPw);
		if (result) {
			aEnvelope.setResultSuccess();
		} else {
			aEnvelope.setResult(5103, "Unknown user or wrong password");
		}
		return true;
	}

	/**
	 * Deletes a right unless the DB marks it protected; protected rights are answered with 5501
	 * and nothing is removed.
	 */
	private boolean asyncDeleteRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord
	) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_DeleteRight")) {
			aEnvelope.setResult(5105, "Missing Right NY_DeleteRight");
			return true;
		}

		String right = CRecordUserDbDeleteRight.getRight(aRecord, "");
		CUtilCheck.checkEmptyString(right, "Missing Right");

		if (mUserDb.isProtected(right)) {
			aEnvelope.setResult(5501, "Right is protected.");
		} else {
			CResult result = mUserDb.removeRight(sessionEntry.getUserId(), right);
			aEnvelope.setResult(result);
		}
		return true;
	}

	/**
	 * Deletes a user, needing NY_DeleteUser; the requester's ID is passed along to the DB.
	 */
	private boolean asyncDeleteUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CSessionEntry sessionEntry = checkSessionToken(aRecord);
		if (!sessionEntry.hasRight("NY_DeleteUser")) {
			aEnvelope.setResult(5105, "Missing Right NY_DeleteUser");
			return true;
		}

		String userId = CRecordUserDbDeleteUser.getUserId(aRecord, "");
		CUtilCheck.checkNotNull(userId, "Missing UserId");

		CResult result = mUserDb.removeUser(sessionEntry.getUserId(), userId);
		aEnvelope.setResult(result);
		return true;
	}

	/**
	 * Runs on each timer expiry. It marks the trigger as consumed, lets the session list do its
	 * maintenance, then re-arms the timer for the next minute.
	 */
	private boolean asyncMaintenanceTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		mMaintenanceTimer.notifyTriggerOccurred();

		// Passes this manager, whose getTimeoutInMinutes supplies the configured timeout to the
		// session list.
		mSessionList.doMaintenance(this);

		mMaintenanceTimer.startIf();

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Creates a session entry, which generates the token, and stores it in the session list.
	 */
	@NotNull
	private String add(@NotNull String aUserId, @NotNull Collection<String> aRights) {
		CSessionEntry e = new CSessionEntry(this, aUserId, aRights);
		mSessionList.add(e);

		String token = e.getToken();
		LOG.info("{}: Add session for {}", "SessionManager", aUserId);

		return token;
	}

	/**
	 * Never returns null: an unknown token, or a null DB answer, yields an empty list.
	 */
	@NotNull
	private Collection<String> getRights(@NotNull String aToken) {
		Collection<String> rights = null;
		LOG.debug("{}: Get rights for token", "SessionManager");

		CSessionEntry e = mSessionList.get(aToken);
		if (e != null) {
			rights = mUserDb.getRightsForUser("guest", e.getUserId());
			e.notifyActivity();
		}
		return rights == null ? new ArrayList<>() : rights;
	}

	/**
	 * Returns null for an unknown token; callers turn that into an error with checkEmptyString.
	 */
	@Nullable
	private String getUserId(@NotNull String aToken) {
		LOG.debug("{}: Get userId for token", "SessionManager");

		CSessionEntry e = mSessionList.get(aToken);
		return e == null ? null : e.getUserId();
	}

	private void remove(@NotNull String aToken) {
		LOG.info("{}: Remove token", "SessionManager");

		mSessionList.remove(aToken);
	}

	/**
	 * Advertises the listed request records under the session micro-service ID, with a random
	 * instance ID bound to this target's address.
	 */
	private void privateAddMicroService() throws CException {
		final CMicroServiceDescription desc =
				new CMicroServiceDescription(CConstantsSession.MICRO_SERVICE_ID,
						"Session Management",
						new Class<?>[]{
								CRecordSessionLogin.class,
								CRecordSessionLogout.class,
								CRecordSessionValidate.class,

								CRecordUserDbChangePassword.class,
								CRecordUserDbCreateRole.class,
								CRecordUserDbCreateUser.class,
								CRecordSessionCreateRight.class,
								CRecordUserDbGetUserList.class,
								CRecordUserDbGetRoleList.class,
								CRecordUserDbGetRightList.class,
								CRecordUserDbRevokeRightFromRole.class,
								CRecordUserDbGrantRightToRole.class,
								CRecordUserDbDeleteUser.class,
								CRecordUserDbDeleteRole.class,
								CRecordUserDbDeleteRight.class,
								CRecordUserDbGetUserRecord.class,
								CRecordUserDbGetRoleRecord.class,
								CRecordUserDbRemoveRolesFromUser.class,
								CRecordUserDbAddRolesToUser.class,
								CRecordUserDbGetRightListForRole.class,
								CRecordUserDbUpdateUserRecord.class});

		CMicroServiceInstance microService = new CMicroServiceInstance(desc, CIdFactory.random(),
				getAddress());

		mDependencies.getHelperForLocalMicroServices().registerMicroService(microService);
	}

	/**
	 * Removes every micro service registered for this target's address.
	 */
	private void privateRemoveMicroService() throws CException {

		mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
	}

	/**
	 * Reads the "SessionToken" string slot from the request. An absent or non-string value throws
	 * result 8, and a token not in the session list throws 5108. A found entry has its activity
	 * refreshed before it is returned.
	 */
	@NotNull
	private CSessionEntry checkSessionToken(@NotNull CRecord aRecord) throws CException {
		Object o = aRecord.getValue("SessionToken",
				CCommonSlotType.STRING, null);
		if (!(o instanceof String)) {
			throw new CException(new CResult(8,
					"Missing session token"));
		} else {
			CSessionEntry sessionEntry = mSessionList.get((String) o);
			if (sessionEntry == null) {
				throw new CException(new CResult(5108,
						"Unknown session token"));
			}
			sessionEntry.notifyActivity();
			return sessionEntry;
		}
	}

	/**
	 * Wraps a "session management available" record, holding this target's address, in a message.
	 * It is sent as a notification to the SYSTEM service on this node, with the broadcast's
	 * locally flag set to true.
	 */
	private void broadcastSessionAvailable() throws CException {
		CTargetAddress address = getAddress();

		CEnvelope env1 = CEnvelope.forLocalNanoService(CRecordSessionManagementAvailable.class);
		CRecord rec1 = CRecordSessionManagementAvailable.create();
		CRecordSessionManagementAvailable.setIsAvailable(rec1, true);
		CRecordSessionManagementAvailable.setAddress(rec1, address);

		CMessage msgPayload = new CMessage(env1, rec1);

		CEnvelope env2 = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, address.getNodeId());
		CRecord rec2 = CRecordBroadcastSendMsg.create();
		CRecordBroadcastSendMsg.setLocally(rec2, true);
		CRecordBroadcastSendMsg.setMessage(rec2, msgPayload);
		sendNotification(env2, rec2);
	}

	/**
	 * Returns the value read in activate, 30 by default.
	 */
	@Override
	public int getTimeoutInMinutes() {
		return mSessionTimeout;
	}
}
