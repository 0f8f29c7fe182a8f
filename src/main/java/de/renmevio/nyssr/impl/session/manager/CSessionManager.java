/*
 * Handles session and user-database requests as a message target: each record ID is mapped to a
 * handler that reads the request record, checks the caller, calls the user database or the session
 * list, and writes the reply into the same record and envelope. Activation loads or creates the
 * key pair and registers the target in its own namespace. The start-target message then opens the
 * user database, announces the micro service and schedules a repeating maintenance timer. Login
 * verifies a password, creates a session entry whose long token is signed with the private key,
 * and returns that token. Most later requests carry the token and go through checkSessionToken
 * before a right is checked.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.session.verifier.CUtilSession;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionCreateRight;
import de.renmevio.nyssr.login.records.CRecordSessionGetLongToken;
import de.renmevio.nyssr.login.records.CRecordSessionGetPublicKey;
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
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRightList;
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
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilString;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//*************************************************************************************************
// CSessionManager
//-------------------------------------------------------------------------------------------------
/// Manager for sessions with successfully logged in users.
//*************************************************************************************************
class CSessionManager extends CTarget implements IService, ILocalService
{
  public static final int SHORT_TOKEN_LENGTH = 16;

  private static final ILogger LOG = CLoggerFactory.getLogger("session");

  // Constants
  // ///////////////////////////////////////////////////////////////////////////////////////
  private static final IId TIMER_ID = CIdFactory.fromObject("MaintenanceTimer");
  /**
   * Interval between maintenance runs. The timer is re-armed after every run, so maintenance
   * repeats about once a minute.
   */
  private static final long TIMER_DELAY = 60 * 1000L;  // 1 minute

  // Dependencies
  // ///////////////////////////////////////////////////////////////////////////////////////
  private final CSessionList mSessionList;  /// list of currently valid sessions
  private final IDependencies mDependencies;  /// all external dependencies
  private final CUserDb mUserDb;  /// data for users, roles and rights are in this data base
  // State
  // ///////////////////////////////////////////////////////////////////////////////////////
  private CTimer mMaintenanceTimer = null;
  /**
   * Session lifetime read from the "session" preferences at activation, 30 when the key
   * "timeout.in.minutes" is absent; handed out through getTimeoutInMinutes.
   */
  private int mSessionTimeout;
  /**
   * Signs the long token of each new session in add; loaded from preferences or freshly generated
   * in activate.
   */
  private PrivateKey mPrivateKey;
  /**
   * Sent to remote targets by asyncSessionGetPublicKey so they can check long tokens; stays null
   * if a stored private key has no stored public key.
   */
  private PublicKey mPublicKey;

  //-----------------------------------------------------------------------------------------------
  /// Create a session manager module.
  /// @param aDependencies Access to dependencies of this module.
  //-----------------------------------------------------------------------------------------------
  CSessionManager(@NotNull IDependencies aDependencies)
  {
    mDependencies = aDependencies;

    // The session list and, in add, every session entry receive this manager, which gives them
    // getTimeoutInMinutes and getPrivateKey.
    mSessionList = new CSessionList(aDependencies, this);
    mUserDb = new CUserDb(mDependencies);

    // Each record ID gets exactly one handler here; a request whose ID is not registered reaches
    // none of the methods below.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordSessionGetPublicKey.ID, this::asyncSessionGetPublicKey);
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
    addMessageHandler(CRecordSessionGetLongToken.ID, this::asyncSessionGetLongToken);

    // The maintenance timer delivers messages with TIMER_ID to this target, so the timer tick is
    // handled like any other message.
    addMessageHandler(TIMER_ID, this::asyncMaintenanceTimer);
    // Receives notifications once asyncStartTarget has added this target as an observer of
    // CRecordNotifyRemoteNodeAdded.
    addMessageHandler(CRecordNotifyRemoteNodeAdded.ID, this::asyncNotifyRemoteNodeAdded);
  }

  // Activate this module
  // ///////////////////////////////////////////////////////////////////////////////////////
  //-----------------------------------------------------------------------------------------------
  /// Activate this module.
  /// <p>
  /// Read the configuration, load or create the key pair and register this target
  /// in its own namespace.
  //-----------------------------------------------------------------------------------------------
  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry)
      throws CException, NoSuchAlgorithmException
  {
    LOG.info("{}: activate module", "SessionManager");

    IKernelConfiguration kc = mDependencies.getKernelConfiguration();
    Preferences preferences = kc.getPreferences("session");
    // Read before the key is loaded so the timeout is set even if key handling throws.
    mSessionTimeout = preferences.getInt("timeout.in.minutes", 30);

    // readPrivateKey may also set mPublicKey as a side effect, when stored public key bytes exist.
    mPrivateKey = readPrivateKey();

    // Fallback when no usable key is stored or loading it threw; both halves of the pair are
    // replaced together so they always match.
    if (mPrivateKey == null) // in case there was no key, yet
    {
      KeyPair keyPair = CUtilSession.generateRSAKeyPair();
      mPrivateKey = keyPair.getPrivate();
      mPublicKey = keyPair.getPublic();
    }

    // The namespace and the target share the ID made from "Session", so this target is reached
    // under that ID in its own namespace.
    IId id = CIdFactory.fromObject("Session");
    INamespace namespace = mDependencies.getNamespaceFactory()
        .createAndRegisterNamespace(id, "SessionManager");
    namespace.getTargetRegistry().registerTarget(this, id);
  }

  // Deactivate this module
  // ///////////////////////////////////////////////////////////////////////////////////////
  //-----------------------------------------------------------------------------------------------
  /// Deactivate this module.
  /// <p>
  /// Deactivating the module deregisters the micro service and this target.
  //-----------------------------------------------------------------------------------------------
  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException
  {
    LOG.info("{}: deactivate module", "SessionManager");

    // Removes every micro service registered for this target's address, then takes the target out
    // of its registry.
    privateRemoveMicroService();
    deregisterTarget();
  }

  // Message Handlers
  // ///////////////////////////////////////////////////////////////////////////////////////

  //-----------------------------------------------------------------------------------------------
  /// Do all the things that can only be done if system is operational.
  //-----------------------------------------------------------------------------------------------
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws Exception
  {
    // Answers to messages this target sent return false and are not handled; every handler below
    // starts with the same check.
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // The user database is opened here rather than in activate; it is ready before the micro
    // service is announced and the broadcast goes out.
    mUserDb.activate();

    privateAddMicroService();
    broadcastSessionAvailable();
    // From now on every remote node that joins triggers asyncNotifyRemoteNodeAdded, which repeats
    // the availability notice for that node alone.
    mDependencies.getRecordHelper().addObserver(CRecordNotifyRemoteNodeAdded.class, this, true);

    // The timer sends TIMER_ID to this target's own address after TIMER_DELAY;
    // asyncMaintenanceTimer restarts it, so a single start here keeps it running.
    mMaintenanceTimer = new CTimer(
        mDependencies.getTimerManager(),
        TIMER_ID,
        getAddress(),
        TIMER_DELAY,
        false,
        null);
    mMaintenanceTimer.startIf();

    aEnvelope.setResultSuccess();
    return true;
  }

  //-----------------------------------------------------------------------------------------------
  /// Return the public key of this machines private/public key pair.
  /// <p>
  /// This message is sent by remote targets that want to verify a session
  /// security token created on this machine.
  //-----------------------------------------------------------------------------------------------
  private boolean asyncSessionGetPublicKey(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws Exception
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // Happens when a stored private key was found but no public key bytes were stored with it; the
    // reply then carries code 5109 and no key.
    if (mPublicKey == null) {
      aEnvelope.setResult(
          5109,
          "No public key available for verifying session tokens. Look at your preferences.");
    } else {
      // Algorithm name and encoded key bytes are both written into the request record; the caller
      // needs both to rebuild the key.
      CRecordSessionGetPublicKey.setKeyAlgorithm(aRecord, mPublicKey.getAlgorithm());
      CRecordSessionGetPublicKey.setKeyData(aRecord, mPublicKey.getEncoded());

      aEnvelope.setPacketBuilderSequence("MA");
      // Logging is switched off for this reply envelope.
      aEnvelope.setLogEnabled(false);

      aEnvelope.setResultSuccess();
    }

    return true;
  }

  //-----------------------------------------------------------------------------------------------
  /// User wants to log in. Check his credentials and add a session for him when successful.
  /// The token returned is used for authentication later.
  //-----------------------------------------------------------------------------------------------
  private boolean asyncSessionLogin(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws Exception
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // The user ID has no default and must be non-empty; a missing password is read as "" and left
    // to verifyPassword to reject.
    String userId = CRecordSessionLogin.getUserId(aRecord, null);
    String password = CRecordSessionLogin.getPassword(aRecord, "");

    CUtilCheck.checkEmptyString(userId, "Missing User ID");
    LOG.debug("Got Session LogIn: userId = {}", userId);

    // The password check and the rights lookup both pass the fixed requester ID "guest", because
    // no session exists yet for the user logging in.
    boolean success = mUserDb.verifyPassword("guest", userId, password);

    if (success) {
      LOG.info("{}: successfully User {} verified", "SessionManager", userId);

      CRightList rights = mUserDb.getRightsForUser("guest", userId);
      // A user with no rights still gets a session, holding an empty right list instead of null.
      CSessionEntry entry = add(userId, rights == null ? new CRightList() : rights);

      // Only the long token, signed in add, goes back to the client; it is what later requests
      // carry as their session token.
      aEnvelope.setSessionToken(entry.getLongToken());
      aEnvelope.setResultSuccess();
    } else {
      LOG.error("{}: Error on verifying User {}", "SessionManager", userId);
      // The same code and text cover an unknown user and a wrong password.
      aEnvelope.setResult(CResultCode.UNKNOWN_USER_OR_PASSWORD, "Unknown User Or Password");
    }

    return true;
  }

  //-----------------------------------------------------------------------------------------------
  /// Remove a session token for a User.
  //-----------------------------------------------------------------------------------------------
  private boolean asyncSessionLogout(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    byte[] token = aEnvelope.getSessionToken();
    // Logout needs no right; holding a valid token is enough to end its own session.
    CUtilCheck.checkNotNull(token, "Token is unknown");

    // An unknown token yields null here, so the empty-string check that follows is what rejects a
    // token with no session.
    String userId = getUserId(token);
    CUtilCheck.checkEmptyString(userId, "User is unknown");

    remove(token);
    aEnvelope.setResultSuccess();

    return true;
  }

  //-----------------------------------------------------------------------------------------------
  /// Check if a session token is valid and return its details.
  //-----------------------------------------------------------------------------------------------
  private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    byte[] token = aEnvelope.getSessionToken();
    CUtilCheck.checkNotNull(token, "Token is unknown");

    String userId = getUserId(token);
    CUtilCheck.checkEmptyString(userId, "User is unknown");

    // getRights fetches the rights again from the user database rather than using the list stored
    // at login, and marks activity on the entry.
    CRightList rights = getRights(token);

    CRecordSessionValidate.setUserId(aRecord, userId);
    // Rights go out as an array of right IDs only, not as full right records.
    CRecordSessionValidate.setRights(aRecord, rights.toRightIdArray());
    aEnvelope.setResultSuccess();

    return true;
  }

  /**
   * Creates a new right in the user database; the caller's session must hold NY_CreateRight. Right
   * name must be non-empty; description defaults to "" and the protected flag to false. The user
   * database's result is returned unchanged.
   */
  private boolean asyncCreateRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // Throws with MISSING_ARGUMENT or UNKNOWN_SESSION_TOKEN when the token is absent or unknown,
    // so the code below always has a session entry.
    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (!sessionEntry.hasRight("NY_CreateRight")) {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_CreateRight");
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
   * Lists all rights visible to the caller, who must hold NY_GetRightList. The user database
   * filters by the caller's user ID, and a null list from it is reported as MISSING_RIGHT even
   * though the session right was present.
   */
  private boolean asyncGetAllRights(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetRightList")) {
      CRightList rightList = mUserDb.getRightList(sessionEntry.getUserId());

      if (rightList == null) {
        aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Rights");
      } else {
        CRecordUserDbGetRightList.setRights(aRecord, rightList.toRecordArray());
        aEnvelope.setResultSuccess();
      }
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_GetRightList");
    }

    return true;
  }

  /**
   * Lists role IDs visible to the caller, who must hold NY_GetListOfRoles. A null collection from
   * the user database is answered with MISSING_RIGHT; an empty one succeeds with an empty array.
   */
  private boolean asyncGetAllRoles(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetListOfRoles")) {
      Collection<String> roleList = mUserDb.getRoleList(sessionEntry.getUserId());

      if (roleList == null) {
        aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Rights");
      } else {
        CRecordUserDbGetRoleList.setRoles(aRecord, roleList.toArray(new String[0]));
        aEnvelope.setResultSuccess();
      }
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_GetListOfRoles");
    }

    return true;
  }

  /**
   * Returns one role, converted by CRole.toRecord, as a nested record. Needs NY_GetRoleData and a
   * non-empty role ID; a role the user database does not return for this requester gives
   * NOT_FOUND.
   */
  private boolean asyncGetRoleRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetRoleData")) {
      String requesterId = sessionEntry.getUserId();
      String roleId = CRecordUserDbGetRoleRecord.getRoleId(aRecord, null);
      CUtilCheck.checkEmptyString(roleId, "Missing RoleId");

      CRole role = mUserDb.getRoleRecord(requesterId, roleId);
      if (role == null) {
        aEnvelope.setResult(CResultCode.NOT_FOUND, "User not found: " + roleId);
        aEnvelope.setResult(CResultCode.NOT_FOUND, "Not found");
      } else {
        CRecord rec = role.toRecord();

        CRecordUserDbGetRoleRecord.setRoleRecord(aRecord, rec);
        aEnvelope.setResultSuccess();
      }
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_GetRoleData");
    }

    return true;
  }

  /**
   * Returns the description of one right; only the description field of the reply is filled. Needs
   * NY_GetRightData and a non-empty right ID; a null right from the database gives NOT_FOUND.
   */
  private boolean asyncGetRightRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetRightData")) {
      String requesterId = sessionEntry.getUserId();
      String rightId = CRecordUserDbGetRightRecord.getRightId(aRecord, null);
      CUtilCheck.checkEmptyString(rightId, "Missing RightId");

      CRight right = mUserDb.getRightRecord(requesterId, rightId);
      if (right == null) {
        aEnvelope.setResult(CResultCode.NOT_FOUND, "User not found: " + rightId);
        aEnvelope.setResult(CResultCode.NOT_FOUND, "Not found");
      } else {
        CRecordUserDbGetRightRecord.setDescription(aRecord, right.getDescription());

        aEnvelope.setResultSuccess();
      }
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_GetRightData");
    }

    return true;
  }

  /**
   * Lists the role IDs of any user, checked against NY_GetUserData. When the user has no roles, or
   * the database returns null, the roles field stays unset and the reply still reports success.
   */
  private boolean asyncGetRolesForUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetUserData")) {
      String userId = CRecordUserDbGetRolesForUser.getUserId(aRecord, null);

      CUtilCheck.checkEmptyString(userId, "Missing UserId");

      String requesterId = sessionEntry.getUserId();
      Collection<String> roles = mUserDb.getAllRolesForUser(requesterId, userId);
      if (roles != null && !roles.isEmpty()) {
        String[] arr = roles.toArray(new String[0]);
        CRecordUserDbGetRolesForUser.setRoles(aRecord, arr);
      }

      aEnvelope.setResultSuccess();
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_GetUserData");
    }

    return true;
  }

  //-----------------------------------------------------------------------------------------------
  /// Return the IDs of all users the requester may see.
  //-----------------------------------------------------------------------------------------------
  private boolean asyncGetUserList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // The caller must hold NY_GetUserList; the user database then decides, from the requester ID,
    // which user IDs to return.
    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetUserList")) {
      Collection<String> userList = mUserDb.getUserList(sessionEntry.getUserId());

      if (userList == null) {
        aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Rights");
      } else {
        CRecordUserDbGetUserList.setUserIds(aRecord, userList.toArray(new String[0]));
        aEnvelope.setResultSuccess();
      }
    } else {
      aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_GetUserList");
    }

    return true;
  }

  /**
   * Returns a user's profile plus their roles and rights in one reply; needs NY_GetUserData. The
   * user fields are copied one by one into a fresh nested user record, so a field added to CUser
   * must also be copied here to reach the client.
   */
  private boolean asyncGetUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetUserData")) {
      String requesterId = sessionEntry.getUserId();
      String userId = CRecordUserDbGetUserRecord.getUserId(aRecord, null);
      CUtilCheck.checkEmptyString(userId, "Missing UserId");

      CUser user = mUserDb.getUserRecord(requesterId, userId);
      if (user == null) {
        aEnvelope.setResult(CResultCode.NOT_FOUND, "User not found: " + userId);
      } else {
        CRecord rec = CRecordUserDbUserRecord.create();

        CRecordUserDbUserRecord.setUserId(rec, user.getId());
        CRecordUserDbUserRecord.setRealName(rec, user.getRealName());
        CRecordUserDbUserRecord.setEmail(rec, user.getEmail());
        CRecordUserDbUserRecord.setPicture(rec, user.getPicture());
        CRecordUserDbUserRecord.setCreatedBy(rec, user.getCreatedByUser());
        CRecordUserDbUserRecord.setTimeCreated(rec, user.getTimeCreated());

        CRecordUserDbGetUserRecord.setUser(aRecord, rec);

        // Roles and rights are looked up with the requester's ID, so the user database can limit
        // what this requester sees; empty or null results leave those fields unset instead of
        // sending empty arrays.
        Collection<String> allRolesForUser = mUserDb.getAllRolesForUser(requesterId, userId);
        if (allRolesForUser != null && !allRolesForUser.isEmpty()) {
          String[] arr = allRolesForUser.toArray(new String[0]);
          CRecordUserDbGetUserRecord.setRoles(aRecord, arr);
        }

        CRightList rights = mUserDb.getRightsForUser(requesterId, userId);
        if (rights != null && !rights.isEmpty()) {
          CRecord[] arr = rights.toRecordArray();
          CRecordUserDbGetUserRecord.setRights(aRecord, arr);
        }

        aEnvelope.setResultSuccess();
      }
    } else {
      aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_GetUserData");
    }

    return true;
  }

  /**
   * Updates name, e-mail and picture of a user. A user may always update their own data; changing
   * anyone else's needs NY_UpdateUser.
   */
  private boolean asyncUpdateUserData(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);
    String requesterId = sessionEntry.getUserId();
    String userId = CRecordUserDbUpdateUserRecord.getUserId(aRecord, "");

    // Example: the requester is "u1"; a record for "u1" passes without the right, a record for
    // "u2" passes only with NY_UpdateUser.
    if (requesterId.equals(userId) || sessionEntry.hasRight("NY_UpdateUser")) {
      // Missing fields default to "", so they are sent to updateUserData as empty strings.
      String realName = CRecordUserDbUpdateUserRecord.getRealName(aRecord, "");
      String email = CRecordUserDbUpdateUserRecord.getEmail(aRecord, "");
      String picture = CRecordUserDbUpdateUserRecord.getPicture(aRecord, "");

      CResult result = mUserDb.updateUserData(
          requesterId,
          new CUser(
              userId,
              realName,
              email,
              picture));

      aEnvelope.setResult(result);
    } else {
      aEnvelope
          .setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_UpdateUser");
    }

    return true;
  }

  /**
   * Exchanges a short token for the long token of the same session. No session token is needed on
   * the envelope; the short token in the record is the only key, and the session must exist and
   * not be expired.
   */
  private boolean asyncSessionGetLongToken(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    byte[] shortToken = CRecordSessionGetLongToken.getShortToken(aRecord, null);
    CUtilCheck.checkNotNull(shortToken, "Missing short token");
    CSessionEntry entry = mSessionList.get(shortToken);

    if (entry == null) {
      // Numeric codes 5108 and 5109 are used directly here, without named CResultCode constants.
      aEnvelope.setResult(5108, "Unknown session token.");
    } else if (entry.isExpired()) {
      aEnvelope.setResult(5109, "Session expired.");
    } else {
      CRecordSessionGetLongToken.setLongToken(aRecord, entry.getLongToken());
      aEnvelope.setResultSuccess();
    }

    return true;
  }

  /**
   * Changes the description of a role; requires NY_EditRole and a non-empty role ID. Missing
   * description defaults to "".
   */
  private boolean asyncUpdateRoleRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_EditRole")) {
      String roleId = CRecordUserDbUpdateRoleRecord.getRoleId(aRecord, "");
      CUtilCheck.checkEmptyStringEx(roleId, "Missing roleId");
      String description = CRecordUserDbUpdateRoleRecord.getDescription(aRecord, "");

      CResult result = mUserDb.updateRoleData(roleId, description);

      aEnvelope.setResult(result);
    } else {
      aEnvelope
          .setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_EditRole");
    }


    return true;
  }

  /**
   * Changes the description of a right; requires NY_EditRight and a non-empty right ID. The
   * requester's ID is not passed to the user database for this update.
   */
  private boolean asyncUpdateRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_EditRight")) {
      String rightId = CRecordUserDbUpdateRight.getRightId(aRecord, "");
      CUtilCheck.checkEmptyStringEx(rightId, "Missing right ID");
      String description = CRecordUserDbUpdateRight.getDescription(aRecord, "");

      CResult result = mUserDb.updateRight(rightId, description);

      aEnvelope.setResult(result);
    } else {
      aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_EditRight");
    }

    return true;
  }

  /**
   * Lists the rights granted to one role. It checks NY_GetRightList, the same right as the full
   * right list, and passes no requester ID to the database.
   */
  private boolean asyncGetRightListForRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GetRightList")) {
      String roleId = CRecordUserDbGetRightListForRole.getRoleId(aRecord, "");
      CUtilCheck.checkEmptyString(roleId, "Missing role ID");

      CRightList rights = mUserDb.getRightsForRole(roleId);
      CRecordUserDbGetRightListForRole.setRights(aRecord, rights.toRecordArray());

      aEnvelope.setResultSuccess();
    } else {
      aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_GetRightList");
    }

    return true;
  }

  /**
   * Grants one or more roles to a user; requires NY_AddRoleToUser, a non-empty user ID and at
   * least one role.
   */
  private boolean asyncAddRolesToUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);
    if (sessionEntry.hasRight("NY_AddRoleToUser")) {

      String requesterId = sessionEntry.getUserId();
      String userId = CRecordUserDbAddRolesToUser.getUserId(aRecord, "");
      CUtilCheck.checkEmptyString(userId, "Missing UserId");
      String[] roles = CRecordUserDbAddRolesToUser.getRoles(aRecord, null);
      CUtilCheck.checkNotNull(roles, "Missing roles");
      CUtilCheck.checkTrue(roles.length > 0, "Missing roles");

      // Each role is added on its own, and the reply carries the last non-null result. Example:
      // roles ["r1","r2"] where only r2 returns a result gives r2's result; an earlier failure for
      // r1 is overwritten if r2 also returns one.
      CResult result = null;
      for (String role : roles) {
        CResult r = mUserDb.addUserToRole(requesterId, userId, role);
        if (r != null) {
          result = r;
        }
      }

      aEnvelope.setResult(result);
    } else {
      aEnvelope
          .setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_AddRoleToUser");
    }
    return true;
  }

  /**
   * Takes one or more roles away from a user; requires NY_RemoveRoleFromUser and at least one
   * role. Results combine as in asyncAddRolesToUser: the last non-null result is sent.
   */
  private boolean asyncRemoveRolesFromUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);
    if (sessionEntry.hasRight("NY_RemoveRoleFromUser")) {

      String requesterId = sessionEntry.getUserId();
      String userId = CRecordUserDbRemoveRolesFromUser.getUserId(aRecord, "");
      // The user ID defaults to "" when absent, and this check only tests for null.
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
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_RemoveRoleFromUser");
    }
    return true;
  }

  /**
   * Creates a user account; requires NY_CreateUser. The session's user is passed as the creator,
   * and the new user ID must be non-empty and free of spaces, so "a b" is rejected before the
   * database is touched.
   */
  private boolean asyncCreateUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_CreateUser")) {
      String userId = CRecordUserDbCreateUser.getUserId(aRecord, "");
      CUtilCheck.checkEmptyStringEx(userId, "User ID is empty.");

      CUtilCheck.checkTrue(!userId.contains(" "), "User ID must not contain space.");
      String realName = CRecordUserDbCreateUser.getRealName(aRecord, "");
      String email = CRecordUserDbCreateUser.getEmail(aRecord, "");
      String picture = CRecordUserDbCreateUser.getPicture(aRecord, "");
      // Password and profile fields default to ""; checking them is left to addUser.
      String pw = CRecordUserDbCreateUser.getPassword(aRecord, "");

      CResult result = mUserDb.addUser(
          sessionEntry.getUserId(),
          userId,
          realName,
          email,
          picture,
          pw);

      aEnvelope.setResult(result);
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_CreateUser");
    }

    return true;
  }

  /**
   * Deletes a user; requires NY_DeleteUser. The user ID defaults to "" when absent and only a null
   * check follows; the database call receives the requester's ID as well.
   */
  private boolean asyncDeleteUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_DeleteUser")) {
      String userId = CRecordUserDbDeleteUser.getUserId(aRecord, "");

      CUtilCheck.checkNotNull(userId, "Missing UserId");

      CResult result = mUserDb.removeUser(sessionEntry.getUserId(), userId);

      aEnvelope.setResult(result);
    } else {
      aEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Right NY_DeleteUser");
    }

    return true;
  }

  /**
   * Creates a role from a nested role record; requires NY_CreateRole. CRole.fromRecord parses the
   * record, and then the same ID rules as for users apply: non-empty and no spaces.
   */
  private boolean asyncCreateRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_CreateRole")) {
      CRecord record = CRecordUserDbCreateRole.getRoleRecord(aRecord, null);
      CUtilCheck.checkNotNull(record, "Missing role record");
      CRole role = CRole.fromRecord(record);

      String id = role.getId();
      CUtilCheck.checkEmptyStringEx(id, "Role ID is empty.");
      CUtilCheck.checkTrue(!id.contains(" "), "Role ID must not contain space.");
      CResult result = mUserDb.addRole(
          sessionEntry.getUserId(),
          id,
          role.getDescription(),
          role.isProtected());

      aEnvelope.setResult(result);
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing right NY_CreateRole");
    }

    return true;
  }

  /**
   * Deletes a role by ID; requires NY_DeleteRole and a non-empty role ID. The requester's ID is
   * passed along with it.
   */
  private boolean asyncDeleteRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_DeleteRole")) {
      String roleId = CRecordUserDbDeleteRole.getRoleId(aRecord, null);
      CUtilCheck.checkEmptyString(roleId, "Missing role ID");

      CResult result = mUserDb.removeRole(sessionEntry.getUserId(), roleId);

      aEnvelope.setResult(result);
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing right NY_DeleteRole");
    }

    return true;
  }

  /**
   * Grants rights to a role; requires NY_GrantRight. Rights may come as a single right ID, an
   * array of IDs, or both.
   */
  private boolean asyncAddRightToRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_GrantRight")) {

      // A TreeSet merges both inputs, drops duplicates and sorts them. Example: right ID "B" plus
      // IDs ["B","A"] gives {A, B}, granted in that order.
      TreeSet<String> rights = new TreeSet<String>();
      {
        String roleId = CRecordUserDbGrantRightToRole.getRoleId(aRecord, null);
        CUtilCheck.checkEmptyString(roleId, "Missing role ID");
        {
          String rightId = CRecordUserDbGrantRightToRole.getRightId(aRecord, null);
          // Only null is filtered here; an empty single right ID is added to the set and sent on.
          if (rightId != null) {
            rights.add(rightId);
          }
        }

        {
          String[] arr = CRecordUserDbGrantRightToRole.getRightIds(aRecord, null);
          if (arr != null) {
            rights.addAll(Arrays.asList(arr));
          }
        }

        CUtilCheck.checkTrue(!rights.isEmpty(), "No rights to grant provided");

        CResult result = new CResult();
        for (String right : rights) {
          CResult r = mUserDb.addRightToRole(sessionEntry.getUserId(), roleId, right);
          // The stored result is replaced only while it is null or reports success. After the
          // first stored failure it stays, and every remaining right is still granted.
          if (result == null || result.isSuccess()) {
            result = r;
          }
        }

        aEnvelope.setResult(result);
      }
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing right NY_GrantRight");
    }

    return true;
  }

  /**
   * Revokes rights from a role; requires NY_RevokeRight. Input is merged and sorted as in
   * asyncAddRightToRole.
   */
  private boolean asyncRevokeRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_RevokeRight")) {

      String roleId = CRecordUserDbRevokeRightFromRole.getRoleId(aRecord, null);
      CUtilCheck.checkEmptyString(roleId, "Missing role ID");

      TreeSet<String> rights = new TreeSet<String>();
      {
        String rightId = CRecordUserDbRevokeRightFromRole.getRightId(aRecord, null);
        // Unlike the grant handler, the single right ID is added only when CUtilString.isValid
        // accepts it.
        if (CUtilString.isValid(rightId)) {
          rights.add(rightId);
        }
      }
      {
        String[] rightIds = CRecordUserDbRevokeRightFromRole.getRightIds(aRecord, null);
        if (rightIds != null) {
          rights.addAll(Arrays.asList(rightIds));
        }
      }

      CUtilCheck.checkTrue(!rights.isEmpty(), "No rights to revoke provided");

      CResult result = new CResult();
      // Each removal overwrites the result, so the reply carries the result for the last right in
      // sorted order. Example: {A, B} with A failing and B succeeding reports B's result.
      for (String right : rights) {
        result = mUserDb.removeRightFromRole(sessionEntry.getUserId(), roleId, right);
      }

      aEnvelope.setResult(result);
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing right NY_RevokeRight");
    }

    return true;
  }

  /**
   * Changes a password without reading a session token. The user ID must be non-empty; the current
   * and new passwords are passed as they are, null if absent, and changePassword's boolean decides
   * between success and UNKNOWN_USER_OR_PASSWORD.
   */
  private boolean asyncChangePassword(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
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
      aEnvelope.setResult(CResultCode.UNKNOWN_USER_OR_PASSWORD, "Unknown user or wrong password");
    }

    return true;
  }

  /**
   * Deletes a right; requires NY_DeleteRight. A right marked protected is refused with
   * IS_PROTECTED before removeRight is called.
   */
  private boolean asyncDeleteRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CSessionEntry sessionEntry = checkSessionToken(aEnvelope);

    if (sessionEntry.hasRight("NY_DeleteRight")) {

      String right = CRecordUserDbDeleteRight.getRight(aRecord, "");
      CUtilCheck.checkEmptyString(right, "Missing Right");

      if (mUserDb.isProtected(right)) {
        aEnvelope.setResult(
            CResultCode.IS_PROTECTED,
            "Right is protected.");
      } else {
        CResult result = mUserDb.removeRight(sessionEntry.getUserId(), right);

        aEnvelope.setResult(result);
      }
    } else {
      aEnvelope.setResult(
          CResultCode.MISSING_RIGHT,
          "Missing Right NY_DeleteRight");
    }


    return true;
  }

  /**
   * Timer tick: lets the session list run maintenance, passing this manager, then re-arms the
   * timer so the next tick follows after TIMER_DELAY.
   */
  private boolean asyncMaintenanceTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // Tells the timer that its trigger arrived before it is started again for the next period.
    mMaintenanceTimer.notifyTriggerOccurred();
    mSessionList.doMaintenance(this);

    // retrigger timer
    mMaintenanceTimer.startIf();

    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Sends the availability record straight to the SYSTEM nano service of a node that just joined,
   * since it missed the broadcast from asyncStartTarget.
   */
  private boolean asyncNotifyRemoteNodeAdded(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CNodeAddress remoteNode = CRecordNotifyRemoteNodeAdded.getRemoteNode(aRecord, null);
    sendSessionAvailable(remoteNode);

    aEnvelope.setResultSuccess();
    return true;
  }

  // Private to this module
  // ///////////////////////////////////////////////////////////////////////////////////////
  //-----------------------------------------------------------------------------------------------
  /// Add a session for a logged in user.
  /// Create the long token for it, encoded with the private key.
  /// @throws Exception creating the long token failed.
  //-----------------------------------------------------------------------------------------------
  @NotNull
  private CSessionEntry add(@NotNull String aUserId, @NotNull CRightList aRights)
      throws Exception
  {
    // The entry must exist before the token can be made, because the signed content comes from the
    // entry's own session data.
    CSessionEntry e = new CSessionEntry(this, aUserId, aRights);

    // Signs the session data with the private key; a remote target can check it with the key from
    // asyncSessionGetPublicKey. Any failure propagates as an exception and no session is added.
    byte[] longToken = CUtilSession.encodeSession(mPrivateKey, e.getSessionData());
    e.setLongToken(longToken);

    // The entry is put in the session list only after the long token is set, so a listed entry
    // never lacks its token.
    mSessionList.add(e, true);
    LOG.info(
        "{}: Add session for {}: {}",
        "SessionManager",
        aUserId,
        CUtilByteArray.toString(longToken, (char) 0, 10));

    return e;
  }

  //-----------------------------------------------------------------------------------------------
  /// Get the rights of the token.
  /// Return an empty list for an unknown token.
  //-----------------------------------------------------------------------------------------------
  @NotNull
  private CRightList getRights(byte[] aToken)
  {
    CRightList rights = null;
    LOG.debug("{}: Get rights for token {}", "SessionManager", aToken);

    // An unknown token skips the database lookup and produces an empty list; for a known one the
    // rights come from the database under the "guest" requester, not from the entry.
    CSessionEntry e = mSessionList.get(aToken);
    if (e != null) {
      rights = mUserDb.getRightsForUser("guest", e.getUserId());
      // Counts as activity on the session, in the same way as checkSessionToken.
      e.notifyActivity();
    }

    return rights == null ? new CRightList() : rights;
  }

  //-----------------------------------------------------------------------------------------------
  /// Return the User ID of the token.
  /// Return null for an unknown token.
  //-----------------------------------------------------------------------------------------------
  @Nullable
  private String getUserId(byte[] aToken)
  {
    String user = null;

    LOG.debug("{}: Get userId for token {}", "SessionManager", aToken);
    // Unlike getRights and checkSessionToken, this lookup does not mark activity on the entry.
    CSessionEntry e = mSessionList.get(aToken);
    if (e != null) {
      user = e.getUserId();
    }

    return user;
  }

  //-----------------------------------------------------------------------------------------------
  /// Remove the session entry for the token, i.e. make it invalid.
  //-----------------------------------------------------------------------------------------------
  private void remove(byte[] aToken)
  {
    LOG.info("{}: Remove token {}", "SessionManager", aToken);
    // Whether a matching session exists is not checked here; callers check the user ID first.
    mSessionList.remove(aToken);
  }

  /**
   * Announces this target as the session-management micro service. Only the listed record classes
   * are announced; the public-key, long-token, role-record update, right update, right-record and
   * roles-for-user requests are handled but not listed, so a new handler to be announced must also
   * be added here.
   */
  private void privateAddMicroService() throws CException
  {
    CMicroServiceDescription desc = new CMicroServiceDescription(
        CConstantsSession.MICRO_SERVICE_ID,
        "Session Management",
        new Class[] {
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
            CRecordUserDbUpdateUserRecord.class
        });
    // Each registration gets a random instance ID, tied to this target's address so deactivate can
    // remove it by address.
    CMicroServiceInstance microService
        = new CMicroServiceInstance(desc, CIdFactory.random(), getAddress());

    mDependencies.getHelperForLocalMicroServices().registerMicroService(microService);
  }

  private void privateRemoveMicroService() throws CException
  {
    mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
  }

  //-----------------------------------------------------------------------------------------------
  /// Return the session entry for the envelope's session token and mark it as active.
  /// @throws CException the token is missing or unknown.
  //-----------------------------------------------------------------------------------------------
  @NotNull
  private CSessionEntry checkSessionToken(@NotNull CEnvelope aEnvelope) throws CException
  {
    // Shared entry check for all user-database handlers except password change: the token must be
    // present and known.
    byte[] sessionToken = aEnvelope.getSessionToken();

    if (sessionToken == null) {
      // Reported by exception rather than a reply code; the handler stops here and does not set
      // its own result.
      throw new CException(new CResult(CResultCode.MISSING_ARGUMENT, "Missing session token"));
    }

    CSessionEntry sessionEntry = mSessionList.get(sessionToken);
    if (sessionEntry == null) {
      throw new CException(new CResult(CResultCode.UNKNOWN_SESSION_TOKEN, "Unknown session token"));
    }

    // Each authenticated request marks the session as active.
    sessionEntry.notifyActivity();

    return sessionEntry;
  }

  private void broadcastSessionAvailable() throws CException
  {
    CTargetAddress address = getAddress();

    // Inner message: the availability record addressed to local nano services of
    // CRecordSessionManagementAvailable.
    CEnvelope env1 = CEnvelope.forLocalNanoService(CRecordSessionManagementAvailable.class);
    CRecord rec1 = createRecordSessionAvailable();
    CMessage msgPayload = new CMessage(env1, rec1);

    // Outer message: a broadcast-send record to the SYSTEM nano service of this node, carrying the
    // inner message; setLocally(true) asks that it also be delivered on this node.
    CEnvelope env2 = CEnvelope.forRemoteNanoService(
        CWellKnownNID.SYSTEM,
        address.getNodeId());
    CRecord rec2 = CRecordBroadcastSendMsg.create();
    CRecordBroadcastSendMsg.setLocally(rec2, true);
    CRecordBroadcastSendMsg.setMessage(rec2, msgPayload);

    sendNotification(env2, rec2);
  }

  private void sendSessionAvailable(CNodeAddress aRemoteNode) throws CException
  {
    // Addressed to one node only, with no broadcast wrapper, unlike broadcastSessionAvailable.
    CEnvelope env = CEnvelope.forRemoteNanoService(
        CWellKnownNID.SYSTEM,
        aRemoteNode);

    CRecord record = createRecordSessionAvailable();
    sendNotification(env, record);
  }

  @NotNull
  private CRecord createRecordSessionAvailable() throws CException {
    // Same content for broadcast and direct sends: available flag true and this target's address,
    // so receivers know where to send session requests.
    CRecord record = CRecordSessionManagementAvailable.create();
    CRecordSessionManagementAvailable.setIsAvailable(record, true);
    CRecordSessionManagementAvailable.setAddress(record, getAddress());

    return record;
  }

  /**
   * Timeout in minutes as read in activate; 0 before activate has run.
   */
  @Override
  public int getTimeoutInMinutes() { return mSessionTimeout; }

  /**
   * Exposed so session entries can reach the signing key through this manager.
   */
  @Override
  public PrivateKey getPrivateKey() { return mPrivateKey; }

  /**
   * Loads the private key from preferences, and the public key too when stored. Returns null when
   * nothing usable is stored or anything throws, which makes activate generate a new pair.
   */
  @Nullable
  private PrivateKey readPrivateKey() {
    PrivateKey privateKey;
    try {
      IKernelConfiguration kc = mDependencies.getKernelConfiguration();
      Preferences preferences = kc.getPreferences("session");

      byte[] bytes = preferences.getByteArray("private.key.data", null);
      String algorithm = preferences.get("private.key.algorithm", null);

      // Both the algorithm name and non-empty key bytes are required; one without the other counts
      // as no key.
      if (algorithm != null && !algorithm.isEmpty() && bytes != null && bytes.length > 0) {
        // The stored algorithm name, e.g. "RSA", picks the KeyFactory; the private bytes are read
        // as PKCS#8 and the public bytes as X.509.
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        privateKey = keyFactory.generatePrivate(keySpec);

        LOG.info("Private key found.");

        bytes = preferences.getByteArray("public.key.data", null);
        // Public key bytes are read only after the private key parsed; if they are missing,
        // mPublicKey stays null and public-key requests fail with 5109.
        if (bytes != null) {
          X509EncodedKeySpec keySpecPublic = new X509EncodedKeySpec(bytes);
          mPublicKey = keyFactory.generatePublic(keySpecPublic);
        }
      } else {
        privateKey = null;
      }
    } catch (Exception ignore) {
      LOG.info("No private key found; Create a pair...");
      privateKey = null;
    }
    return privateKey;
  }

}
