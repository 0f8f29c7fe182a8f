/*
 * Keeps the users, roles and rights of the session manager in an H2 database and answers queries
 * about them. activate must run first: it reads settings from the "session" preferences node,
 * creating the database through the injected factory and wrapping its one connection in five table
 * objects. Three of those hold users, roles and rights, and two link users to roles and roles to
 * rights. A user's rights are found through those links, going from the user to its roles and then
 * to the rights of those roles. Most operations return null on success and a logged or plain
 * CResult on failure, while the exists checks return false instead.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.EDatabaseType;
import de.renmevio.nyssr.database.IH2Database;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.sql.Connection;
import java.util.Collection;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every field but mDependencies stays null until activate has run, so calling any other method
 * first fails with a NullPointerException.
 */
class CUserDb {
    private static final ILogger LOG = CLoggerFactory.getLogger("session");

    private final IDependencies mDependencies;
    private IH2Database mDatabase;
    /**
     * All five tables are built on the same Connection taken from mDatabase, so they share its
     * session.
     */
    private CTableUser mTableUser;
    private CTableRoles mTableRole;
    private CTableRight mTableRight;
    private CTableUserRoleRelation mTableUserRole;
    private CTableRoleRightRelation mTableRoleRight;

    CUserDb(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }


    /**
     * If database creation throws, the tables are left unset and the instance cannot be used.
     */
    void activate() throws Exception {
        final CStringProperties dbProperties = privateGetDbProperties();

        createDatabase(dbProperties);
    }


    private void createDatabase(CStringProperties aDbProperties) throws CException {
        mDatabase = mDependencies.getH2DatabaseFactory().createDatabase(aDbProperties);
        final Connection connection = mDatabase.getConnection();

        // Each table gets the shared connection, the "session" logger and its table name.
        mTableUser = new CTableUser(connection, LOG, "User");
        mTableRole = new CTableRoles(connection, LOG, "Role");
        mTableRight = new CTableRight(connection, LOG, "Right");

        mTableUserRole = new CTableUserRoleRelation(connection, LOG, "UserRole");
        mTableRoleRight = new CTableRoleRightRelation(connection, LOG, "RoleRight");
    }



    /**
     * Each of the seven keys is always put into the result, with either the stored preference or
     * its default. For example, with no "database.name" entry the name becomes "database", and the
     * type falls back to the MEMORY constant's name.
     */
    @NotNull
    private CStringProperties privateGetDbProperties() {
        final Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("session");
        final CStringProperties prop = new CStringProperties();

        privateTransferProperty(preferences, prop, "database.storage.path", ".");
        privateTransferProperty(preferences, prop, "database.name", "database");
        privateTransferProperty(preferences, prop, "database.type", EDatabaseType.MEMORY.name());
        privateTransferProperty(preferences, prop, "database.cipher", "");
        privateTransferProperty(preferences, prop, "database.user.id", "");
        privateTransferProperty(preferences, prop, "database.user.password", "");
        privateTransferProperty(preferences, prop, "database.db.password", "");

        return prop;
    }


    /**
     * A null preferences node makes every key take its default, and Preferences.get also returns
     * the default for a key that is absent.
     */
    @SuppressWarnings("SameParameterValue")
    private void privateTransferProperty(Preferences aPref, CStringProperties aProp, String aKey, String aDefault) {
        String value = aDefault;

        if (aPref != null) {
            value = aPref.get(aKey, aDefault);
        }

        aProp.put(aKey, value);
    }



    /**
     * Delegates to the private overload; aCurrentUser does not affect the result.
     */
    @Nullable
    CRightList getRightsForUser(@NotNull String aCurrentUser, @NotNull String aUserId) {
        return getRightsForUser(aUserId);
    }

    /**
     * Returns null both for an unknown user and for a known user with no roles. Only a non-empty
     * role collection is passed on to the role-right table.
     */
    @Nullable
    private CRightList getRightsForUser(@NotNull String aUserId) {
        boolean exists = mTableUser.exists(aUserId);

        if (exists) {
            final Collection<String> roles = mTableUserRole.getRolesForUser(aUserId);

            if (!roles.isEmpty()) {
                return mTableRoleRight.getRightsForRoles(roles);
            }
        }

        return null;
    }


    /**
     * Null means the right is granted. The password is verified before any rights are looked up,
     * so a bad user or password gives UNKNOWN_USER_OR_PASSWORD. A valid user with no roles gets
     * null rights and thus MISSING_RIGHT.
     */
    CResult checkForRight(@NotNull String aUserId, @NotNull String aPasswordHashBase64, @NotNull String aRight) {
        boolean success = mTableUser.verifyPassword(aUserId, aPasswordHashBase64);
        if (!success) {
            return new CResult(CResultCode.UNKNOWN_USER_OR_PASSWORD).append("Unknown User or Password").log(LOG);
        }

        final CRightList rights = getRightsForUser(aUserId);
        if (rights != null && rights.hasRight(aRight)) {
            return null;
        } else {
            return new CResult(CResultCode.MISSING_RIGHT).append("Missing Right: ").append(aRight).log(LOG);
        }
    }


    /**
     * A duplicate id returns ALREADY_REGISTERED and leaves the table unchanged. A null description
     * is stored as an empty string, and aCurrentUser is passed through to the table.
     */
    @Nullable
    CResult addRole(@NotNull String aCurrentUser, @NotNull String aRoleId, @Nullable String aDescription, boolean aProtected) {
        final boolean exists = mTableRole.exists(aRoleId);
        if (exists) {
            return new CResult(CResultCode.ALREADY_REGISTERED, "Role exists: ").append(aRoleId).log(LOG);
        }

        mTableRole.add(aRoleId, aDescription == null ? "" : aDescription, aProtected, aCurrentUser);

        return null;
    }


    /**
     * Follows the same duplicate and null-description handling as addRole, but passes no user to
     * the table.
     */
    @Nullable
    CResult addRight(@NotNull String aRightId, @Nullable String aDescription, boolean aProtected) {
        final boolean exists = mTableRight.exists(aRightId);
        if (exists) {
            return new CResult(CResultCode.ALREADY_REGISTERED, "Right exists: ").append(aRightId).log(LOG);
        }

        mTableRight.add(aRightId, aDescription == null ? "" : aDescription, aProtected);

        return null;
    }


    /**
     * The right is checked before the role, so when both are missing the result is UNKNOWN_RIGHT.
     * The link is only added once both exist.
     */
    @Nullable
    CResult addRightToRole(@NotNull String aCurrentUser, @NotNull String aRoleId, @NotNull String aRightId) {
        boolean success = mTableRight.exists(aRightId);
        if (!success) {
            return new CResult(CResultCode.UNKNOWN_RIGHT).append("Unknown Right ").append(aRightId).log(LOG);
        }

        success = mTableRole.exists(aRoleId);
        if (!success) {
            return new CResult(CResultCode.UNKNOWN_ROLE).append("Unknown Role ").append(aRoleId).log(LOG);
        }

        mTableRoleRight.addRightToRole(aCurrentUser, aRoleId, aRightId);

        return null;
    }


    /**
     * Null real name, email or picture are stored as empty strings, and the password hash is
     * passed on as given.
     */
    @Nullable
    CResult addUser(@NotNull String aCurrentUser, @NotNull String aUserId, @Nullable String aRealName, @Nullable String aEmail, @Nullable String aPicture, @NotNull String aPasswordHashBase64) {
        final boolean exist = mTableUser.exists(aUserId);
        if (exist) {
            return new CResult(CResultCode.ALREADY_REGISTERED, "User exists: ").append(aUserId).log(LOG);
        }

        mTableUser.add(aUserId, aRealName == null ? "" : aRealName, aEmail == null ? "" : aEmail, aPicture == null ? "" : aPicture, aCurrentUser, aPasswordHashBase64, true, true);
        return null;
    }


    /**
     * The user's role links are removed before the user row. Existence is not checked here, and
     * the result is always null.
     */
    @Nullable
    CResult removeUser(@NotNull String aCurrentUser, @NotNull String aUserId) {
        mTableUserRole.removeUser(aUserId);
        mTableUser.removeUser(aUserId);

        return null;
    }


    /**
     * The order is existence, then protection, then links from both relation tables, then the role
     * row. A protected role is left fully intact, and these two failure results are returned
     * without logging.
     */
    @Nullable
    CResult removeRole(@NotNull String aCurrentUser, @NotNull String aRoleId) {
        if (!mTableRole.exists(aRoleId)) {
            return new CResult(CResultCode.NOT_FOUND, "Role not found.");
        }

        if (mTableRole.isProtected(aRoleId)) {
            return new CResult(CResultCode.IS_PROTECTED, "Role is protected.");
        }

        mTableRoleRight.removeRole(aRoleId);
        mTableUserRole.removeRole(aRoleId);
        mTableRole.remove(aRoleId);

        return null;
    }


    /**
     * Links in the role-right table are removed before the right itself. The result comes from the
     * right table's remove, so unlike most removals here it can report a failure.
     */
    @Nullable
    CResult removeRight(@NotNull String aCurrentUser, @NotNull String aRightId) {
        mTableRoleRight.removeRight(aRightId);

        return mTableRight.remove(aRightId);
    }


    /**
     * No existence checks are made, and the result is always null.
     */
    @Nullable
    CResult removeRightFromRole(@NotNull String aCurrentUser, @NotNull String aRoleId, @NotNull String aRightId) {
        mTableRoleRight.removeRightFromRole(aRoleId, aRightId);

        return null;
    }


    /**
     * No existence checks are made, and the result is always null.
     */
    @Nullable
    CResult removeUserFromRole(@NotNull String aCurrentUser, @NotNull String aUserId, @NotNull String aRoleId) {
        mTableUserRole.removeUserFromRole(aUserId, aRoleId);

        return null;
    }


    /**
     * The three counts are read directly from their tables.
     */
    int getUserCount() {
        return mTableUser.getCount();
    }


    int getRoleCount() {
        return mTableRole.getCount();
    }


    int getRightCount() {
        return mTableRight.getCount();
    }


    /**
     * The caller must authenticate and hold NY_VerifyUser. Any failure from checkForRight yields
     * false, which a caller cannot tell apart from a missing user.
     */
    boolean existsUser(@NotNull String aCurrentUser, @NotNull String aPasswordHashBase64, @NotNull String aUserId) {
        final CResult result = checkForRight(aCurrentUser, aPasswordHashBase64, "NY_VerifyUser");
        if (result != null) {
            return false;
        }

        return mTableUser.exists(aUserId);
    }


    /**
     * Uses the same NY_VerifyUser gate as existsUser.
     */
    boolean existsRole(@NotNull String aCurrentUser, @NotNull String aPasswordHashBase64, @NotNull String aRoleId) {
        final CResult result = checkForRight(aCurrentUser, aPasswordHashBase64, "NY_VerifyUser");
        if (result != null) {
            return false;
        }

        return mTableRole.exists(aRoleId);
    }


    /**
     * Uses the same NY_VerifyUser gate as existsUser.
     */
    boolean existsRight(@NotNull String aCurrentUser, @NotNull String aPasswordHashBase64, @NotNull String aRightId) {
        final CResult result = checkForRight(aCurrentUser, aPasswordHashBase64, "NY_VerifyUser");
        if (result != null) {
            return false;
        }

        return mTableRight.exists(aRightId);
    }


    /**
     * No check is made that the user or the role exists, and the result is always null.
     */
    @Nullable
    CResult addUserToRole(@NotNull String aCurrentUser, @NotNull String aUserId, @NotNull String aRoleId) {
        mTableUserRole.addUserToRole(aUserId, aRoleId);

        return null;
    }


    /**
     * Returns the same collection the user-role table produces for getRightsForUser.
     */
    @Nullable
    Collection<String> getAllRolesForUser(@NotNull String aCurrentUser, @NotNull String aUserId) {
        return mTableUserRole.getRolesForUser(aUserId);
    }


    @Nullable
    Collection<String> getUserList(@NotNull String aCurrentUser) {
        return mTableUser.getList();
    }


    @Nullable
    Collection<String> getRoleList(@NotNull String aCurrentUser) {
        return mTableRole.getList();
    }


    @Nullable
    CRightList getRightList(@NotNull String aCurrentUser) {
        return mTableRight.getList();
    }


    /**
     * Only aUserId and the hash reach the table, so aCurrentUser has no effect.
     */
    boolean verifyPassword(@NotNull String aCurrentUser, @NotNull String aUserId, @NotNull String aPasswordHashBase64) {
        return mTableUser.verifyPassword(aUserId, aPasswordHashBase64);
    }


    /**
     * The table receives the current hash together with the new one, and its boolean is returned
     * unchanged.
     */
    boolean changePassword(@NotNull String aUserId, @NotNull String aCurrentPasswordHashBase64, @NotNull String aNewPasswordHashBase64) {
        return mTableUser.changePassword(aUserId, aCurrentPasswordHashBase64, aNewPasswordHashBase64);
    }


    @Nullable
    CUser getUserRecord(@NotNull String aCurrentUser, @NotNull String aUserId) {
        return mTableUser.getUserRecord(aUserId);
    }


    @Nullable
    CRole getRoleRecord(@NotNull String aCurrentUser, @NotNull String aRoleId) {
        return mTableRole.getRoleRecord(aRoleId);
    }


    @Nullable
    CRight getRightRecord(@NotNull String aCurrentUser, @NotNull String aRightId) {
        return mTableRight.getRightRecord(aRightId);
    }


    /**
     * The record is handed to the user table, and the result is always null.
     */
    CResult updateUserData(@NotNull String aCurrentUser, @NotNull CUser aUser) {
        mTableUser.updateUserData(aUser);
        return null;
    }

    /**
     * Reads the protected flag of a right, unlike removeRole, which checks the role table's flag.
     */
    boolean isProtected(String aRight) {
        return mTableRight.isProtected(aRight);
    }


    /**
     * Unlike getRightsForUser, this queries a single role directly.
     */
    @NotNull
    public CRightList getRightsForRole(@NotNull String aRoleId) {
        return mTableRoleRight.getRightsForRole(aRoleId);
    }

    /**
     * Only the description is passed on, and the result is always null.
     */
    public CResult updateRoleData(@NotNull String aRoleId, @NotNull String aDescription) {
        mTableRole.updateRoleData(aRoleId, aDescription);
        return null;
    }

    /**
     * Only the description is passed on, and the result is always null.
     */
    public CResult updateRight(@NotNull String aRightId, @NotNull String aDescription) {
        mTableRight.updateRight(aRightId, aDescription);
        return null;
    }
}
