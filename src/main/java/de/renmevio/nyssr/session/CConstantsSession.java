/*
 * Collects the fixed names the session module shares: module and namespace names, a service id,
 * default user names, role names and right ids. The class holds only static constants and cannot
 * be instantiated, so every value is read through the class name; the only one computed at runtime
 * is the service id.
 */
package de.renmevio.nyssr.session;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CConstantsSession {
    private CConstantsSession() { /* just to make sure someone doesn't instantiate this class */ }

    public static final String MODULE_NAME = "SessionManager";
    public static final String NAMESPACE_NAME = "Session";

    // Built once, during class initialization, by CIdFactory.fromObject from the fixed string, so
    // every reader of this field gets the same IId instance.
    public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");

    // These are plain strings, so callers should compare them with equals rather than ==; the same
    // holds for the role names and right ids below.
    public static final String USER_ADMIN = "admin";
    public static final String USER_GUEST = "guest";

    public static final String ROLE_ADMINISTRATOR = "Administrator";
    public static final String ROLE_USER_MANAGER = "UserManager";
    public static final String ROLE_USER = "User";
    public static final String ROLE_GUESTS = "Guests";
    public static final String ROLE_USER_VIEWER = "UserViewer";
    public static final String ROLE_USER_VERIFIER = "UserVerifier";

    // All right ids share the NY_ prefix and fall into groups: user rights here, then role rights,
    // then rights that manage rights, then system-wide operations.
    public static final String RIGHT_CREATE_USER = "NY_CreateUser";
    public static final String RIGHT_DELETE_USER = "NY_DeleteUser";
    public static final String RIGHT_VERIFY_USER = "NY_VerifyUser";
    public static final String RIGHT_CHANGE_PASSWORD = "NY_ChangePassword";
    public static final String RIGHT_UPDATE_USER = "NY_UpdateUser";
    public static final String RIGHT_GET_USER_DATA = "NY_GetUserData";
    public static final String RIGHT_GET_USER_LIST = "NY_GetUserList";

    public static final String RIGHT_CREATE_ROLE = "NY_CreateRole";
    public static final String RIGHT_ADD_ROLE_TO_USER = "NY_AddRoleToUser";
    public static final String RIGHT_REMOVE_ROLE_FROM_USER = "NY_RemoveRoleFromUser";
    public static final String RIGHT_DELETE_ROLE = "NY_DeleteRole";
    public static final String RIGHT_GET_LIST_OF_ROLES = "NY_GetListOfRoles";
    public static final String RIGHT_GET_ROLE_DATA = "NY_GetRoleData";
    public static final String RIGHT_GET_ROLES = "NY_GetRoles";
    public static final String RIGHT_EDIT_ROLE = "NY_EditRole";

    public static final String RIGHT_CREATE_RIGHT = "NY_CreateRight";
    public static final String RIGHT_GRANT_RIGHT = "NY_GrantRight";
    public static final String RIGHT_REVOKE_RIGHT = "NY_RevokeRight";
    public static final String RIGHT_CHANGE_RIGHT = "NY_ChangeRight";
    public static final String RIGHT_DELETE_RIGHT = "NY_DeleteRight";
    public static final String RIGHT_GET_RIGHT_LIST = "NY_GetRightList";
    public static final String RIGHT_GET_RIGHT_DATA = "NY_GetRightData";
    public static final String RIGHT_EDIT_RIGHT = "NY_EditRight";

    // The last group covers actions that are not tied to a single user, role or right record.
    public static final String RIGHT_START_ADMIN_TOOL = "NY_StartAdminTool";
    public static final String RIGHT_SHUTDOWN = "NY_Shutdown";
    public static final String RIGHT_SOFTWARE_UPDATE = "NY_SoftwareUpdate";
    public static final String RIGHT_EDIT_CONFIGURATION = "NY_EditConfiguration";

    public static final String EMPTY_PW = "OLBgp1GsljhM2TJ+sbHjaiH9txEUvgdDTAzHv2P24donTt6/529l+9Ua0vFImLlb";
}
