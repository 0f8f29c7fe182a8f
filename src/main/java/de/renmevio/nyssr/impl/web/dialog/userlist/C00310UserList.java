/*
 * Drives a web dialog for user administration as a message-driven target: on start it validates
 * the session, renders an HTML table of all user ids sorted, and loads the selected user's record
 * into detail widgets. Each request goes to the session manager, and its answer arrives in the
 * matching async handler, which updates shared state (current user, roles, rights, next user to
 * select) and the page. Clicks open child dialog microservices whose addresses are kept until they
 * report dismissal; a dismissal then reloads the list or the current user. sendFinished dismisses
 * the tracked children, notifies the owner and deregisters.
 */
package de.renmevio.nyssr.impl.web.dialog.userlist;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyTableRowClicked;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog to list, create, edit, change password, add/remove roles, delete user
 * 
 */
class C00310UserList extends CTarget {
    /**
     * Child dialogs opened from the menu; each is shown in the modal widget "id_00300_modal", and
     * its dismissal is matched against these ids in asyncWebDialogFinished.
     */
    private static final IId MICRO_SERVICE_EDIT_USER = CIdFactory.fromObject("NY_WebDialogEditUser_00301");
    private static final IId MICRO_SERVICE_ADD_USER = CIdFactory.fromObject("NY_WebDialogAddUser_00303");
    private static final IId MICRO_SERVICE_CHANGE_PASSWORD = CIdFactory.fromObject("NY_WebDialogChangePassword_00309");
    private static final IId MICRO_SERVICE_YES_NO = CIdFactory.fromObject("NY_WebDialogYesNo_00001");
    private static final IId MICRO_SERVICE_ADD_ROLES = CIdFactory.fromObject("NY_WebDialogAddRoles_00302");
    private static final IId MICRO_SERVICE_REMOVE_ROLES = CIdFactory.fromObject("NY_WebDialogRemoveRoles_00313");

    private static final String ID_EDIT_USER = "id_00310_edit_user";
    private static final String ID_DELETE_USER = "id_00310_delete_user";
    private static final String ID_ADD_USER = "id_00310_add_user";
    private static final String ID_CHANGE_PW = "id_00310_change_pw";
    private static final String ID_ADD_ROLES = "id_00310_add_roles";
    private static final String ID_REMOVE_ROLES = "id_00310_remove_roles";
    private static final String ID_TABLE_USER = "id_00310_table_user";
    private static final String ID_CHANGE_PW_ENTRY = "id_00310_change_password_entry";
    private static final String ID_USER_ID = "id_00310_userid";
    private static final String ID_REAL_NAME = "id_00310_real_name";
    private static final String ID_EMAIL = "id_00310_email";
    private static final String ID_PICTURE = "id_00310_picture";
    private static final String ID_CREATED_BY = "id_00310_created_by";
    private static final String ID_ROLES = "id_00310_roles";
    private static final String ID_RIGHTS = "id_00310_rights";

    /**
     * Only these ids are registered for click notifications; table rows report through the
     * separate row listener added in createUserTable.
     */
    private static final String[] WIDGET_IDS = {
            ID_EDIT_USER, ID_DELETE_USER, ID_ADD_USER,
            ID_CHANGE_PW, ID_ADD_ROLES, ID_REMOVE_ROLES };

    private final byte[] mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    private final CTargetAddress mOwnerTargetAddress;
    private final String mParentWidgetId;

    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;
    /**
     * Null until the first successful user list answer; after that, requests go straight to that
     * answering sender instead of through the session microservice id.
     */
    private CTargetAddress mUserDbAddress;
    private String mSessionUserId;
    private String[] mSessionRights;

    /**
     * User id to select after the next list rebuild; null means that createUserTable falls back to
     * the first sorted user.
     */
    private String mNextUser;
    /**
     * The record last loaded by asyncGetUserRecord; the delete, password and role actions read its
     * id, so they depend on a record having been loaded.
     */
    private CUser mUser;
    private String[] mRolesOfUser;
    private CRightList mRights;
    private List<String> mSortedUserList;

    /**
     * Child dialog address per microservice id. Only one entry is kept per id, so a second dialog
     * of the same kind replaces the first.
     */
    private final Map<IId, CTargetAddress> mRunningMicroServices = new HashMap<>(10);

    /**
     * Create a new target.
     * 
     * @param aSessionToken        sessionToken
     * @param aClientTargetAddress targetAddress of RemoteSkin
     * @param aOwnerTargetAddress  targetAddress who creates the dialog exist
     * @param aParentWidgetId      div-widgetId in which the dialog is created
     */
    public C00310UserList(byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress,
            @NotNull CTargetAddress aOwnerTargetAddress, @NotNull String aParentWidgetId) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mParentWidgetId = aParentWidgetId;

        // Each handler sends nothing itself but routes a request or an answer of one record type;
        // answers of our own requests come back to the handler registered for the same record id.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);
        addMessageHandler(CRecordUserDbGetUserList.ID, this::asyncGetUserList);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebOnClick2);
        addMessageHandler(CRecordWebNotifyTableRowClicked.ID, this::asyncWebNotifyTableRowClicked);
        addMessageHandler(CRecordUserDbGetUserRecord.ID, this::asyncGetUserRecord);
        addMessageHandler(CRecordUserDbDeleteUser.ID, this::asyncDeleteUser);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
        addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncWebDialogFinished);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The web APIs must exist before the session answer arrives, because asyncSessionValidate
        // uses mWebApi right away.
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        sendGetSessionData();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
                mSessionUserId = CRecordSessionValidate.getUserId(aRecord, null);
                mSessionRights = CRecordSessionValidate.getRights(aRecord, null);
                // On a valid session, the user id and rights are stored for the password menu
                // check, the main HTML is put into the parent div, and the user list is requested;
                // any other result ends the dialog.
                mWebApi.registerWidgets(WIDGET_IDS);
                // Create div for the dialog
                String html = CUtilJson.loadJson(getClass(), "/html/00310_main.html");
                mWebApi.setInnerHtml(mParentWidgetId, html);
                sendGetUserList();
            } else {
                sendFinished();
            }
            return true;
        }
        return false;
    }

    private boolean asyncGetUserList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                mUserDbAddress = aEnvelope.getSender();
                String[] userIds = CRecordUserDbGetUserList.getUserIds(aRecord, null);
                var userList = new ArrayList<String>(Arrays.asList(userIds));
                // Sorting is by String.compareTo, so it follows UTF-16 code units and is
                // case-sensitive; for example, "Bob" sorts before "alice".
                mSortedUserList = userList.stream().sorted(String::compareTo).collect(Collectors.toList());
                createUserTable();
                // A pending mNextUser, for example a user id set after an add-user dialog, is
                // requested here and then cleared.
                if (CUtilString.isValid(mNextUser)) {
                    sendGetUserData(mNextUser);
                    mNextUser = null;
                }
            } else if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
                sendFinished();
            }
            return true;
        }
        return false;
    }

    private boolean asyncGetUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                CRecord userRecord = CRecordUserDbGetUserRecord.getUser(aRecord, null);
                mUser = CUser.fromRecord(userRecord);
                // Roles default to an empty array, so the role loop in updateUser still runs when
                // the answer has no roles.
                mRolesOfUser = CRecordUserDbGetUserRecord.getRoles(aRecord, new String[0]);
                CRecord[] rights = CRecordUserDbGetUserRecord.getRights(aRecord, null);
                mRights = CRightList.fromRecordArray(rights);
                updateUser(mUser, mRolesOfUser, mRights);
            } else if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
                sendFinished();
            }
            return true;
        }
        return false;
    }

    private boolean asyncDeleteUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            // After a successful delete, the list is reloaded; the selection then comes from
            // mNextUser, which the yes/no branch set.
            if (resultCode == CResultCode.SUCCESS) {
                sendGetUserList();
            } else if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
                sendFinished();
            }
            return true;
        }
        return false;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
                sendFinished();
            } else if (resultCode == CResultCode.SUCCESS) {
                // save data of child dialog
                CTargetAddress address = CRecordShowWebDialog.getDialogTargetAddress(aRecord, null);
                IId microServiceId = aEnvelope.getMicroServiceId();
                mRunningMicroServices.put(microServiceId, address);
            }
            return true;
        }
        return false;
    }

    private boolean asyncWebDialogFinished(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Reason 0 applies the child's results, reason 1 finishes this dialog as well, and any
        // other value, including the default -1, only drops the child from the tracking map.
        mNextUser = null;
        int reason = CRecordWebNotifyDialogDismissed.getReason(aRecord, -1);
        IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);
        mRunningMicroServices.remove(microserviceId);

        if (reason == 0) {
            CStringProperties results = CRecordWebNotifyDialogDismissed.getResults(aRecord, new CStringProperties());
            if (MICRO_SERVICE_EDIT_USER.equals(microserviceId) ||
                    MICRO_SERVICE_ADD_ROLES.equals(microserviceId) ||
                    MICRO_SERVICE_REMOVE_ROLES.equals(microserviceId)) {
                // update
                sendGetUserData(mUser.getId());
            } else if (MICRO_SERVICE_ADD_USER.equals(microserviceId)) {
                // change list
                sendGetUserList();
                // Set after the list request is sent; the answer is handled later in
                // asyncGetUserList, which reads mNextUser and selects the new user.
                mNextUser = results.get("userId");
            } else if (MICRO_SERVICE_YES_NO.equals(microserviceId)) {
                String yesOrNo = results.get("result");
                // Only an explicit "yes" deletes mUser; after the delete, the rebuilt list selects
                // the user id "admin".
                if ("yes".equals(yesOrNo)) {
                    sendDeleteUser();
                    // what about a select later ?
                    mNextUser = "admin";
                }
            }
        } else if (reason == 1) {
            // dialog asks to be finish this dialog too
            sendFinished();
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebOnClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        String id = CRecordWebNotifyClick2.getId(aRecord, null);
        // The id is checked before the switch, because a switch on a null String throws
        // NullPointerException; ids not listed in the switch do nothing.
        CUtilCheck.checkNotNullEx(id, "Missing id on onClick");
        switch (id) {
        case ID_EDIT_USER -> openDialogEditUser();
        case ID_ADD_USER -> openDialogAddUser();
        case ID_DELETE_USER -> openDialogYesNo("Would you like to delete user " + mUser.getId() + "?");
        case ID_CHANGE_PW -> openDialogChangePassword();
        case ID_ADD_ROLES -> openDialogAddRoles(mUser.getId());
        case ID_REMOVE_ROLES -> openDialogRemoveRoles(mUser.getId());
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyTableRowClicked(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        String id = CRecordWebNotifyTableRowClicked.getId(aRecord, null);
        CUtilCheck.checkNotNullEx(id, "Missing id on NotifyTableRowClicked");
        String[] data = CRecordWebNotifyTableRowClicked.getData(aRecord, null);
        // The first data cell of a row is taken as its user id; an empty or missing row is
        // acknowledged without changing the selection.
        if (data != null && data.length > 0) {
            String userId = data[0];
            // The old highlight is removed only when a different user was loaded; re-clicking the
            // same row just adds the active class again and reloads the record.
            if (mUser != null && !mUser.getId().equals(userId)) {
                markCurrentUserInactive();
            }
            markUserActive(userId);
            sendGetUserData(userId);
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private void markCurrentUserInactive() throws CException {
        // Selects the row element whose id is "row_" followed by the user id and toggles the
        // "uk-active" class on it.
        mWebApi.removeClassFromElement("#row_" + mUser.getId(), "uk-active");
    }

    private void markUserActive(@NotNull String aUserId) throws CException {
        mWebApi.addClassToElement("#row_" + aUserId, "uk-active");
    }

    /**
     * Rebuilds the whole page from the three templates and replaces the parent div's content, then
     * selects and loads mNextUser or, if none is pending, the first sorted user.
     */
    private void createUserTable() throws CException {
        String main = CUtilJson.loadJson(getClass(), "/html/00310_main.html");
        String table = CUtilJson.loadJson(getClass(), "/html/00310_table.html");
        String row = CUtilJson.loadJson(getClass(), "/html/00310_row.html");

        String currentTable = table;
        for (String userId : mSortedUserList) {
            String currentRow = row;
            currentRow = CUtilString.replaceAllOccurrences(currentRow, "{userid}", escapeHtml(userId));

            // Each row is inserted before the placeholder, which stays in place, so rows keep the
            // sorted order: users [a, b] turn "{row}" into "RaRb{row}", and the next line drops
            // the placeholder.
            currentTable = CUtilString.insertBeforeFirstOccurrence(currentTable, "{row}", currentRow);
        }
        currentTable = CUtilString.replaceFirstOccurrence(currentTable, "{row}", "");
        main = CUtilString.replaceFirstOccurrence(main, "{table_users}", currentTable);

        mWebApi.setInnerHtml(mParentWidgetId, main);
        // The listener is attached after setInnerHtml, because the table element exists only once
        // the new HTML is in place.
        mWebApi.addTableRowListener(ID_TABLE_USER);

        if (mNextUser == null) {
            mNextUser = mSortedUserList.get(0);
        }
        if (CUtilString.isValid(mNextUser)) {
            sendGetUserData(mNextUser);
            markUserActive(mNextUser);
        }
    }

    /**
     * Fills the detail widgets with escaped text. Roles and rights are each rendered as a UIkit
     * circle list, one li per entry, and the password menu item's visibility is updated for the
     * displayed user.
     */
    private void updateUser(@NotNull CUser aUser, String @NotNull [] aRolesOfUser, CRightList aRights) throws CException {
        mWebApi.setInnerHtml(ID_USER_ID, escapeHtml(aUser.getId()));
        mWebApi.setInnerHtml(ID_REAL_NAME, escapeHtml(aUser.getRealName()));
        mWebApi.setInnerHtml(ID_EMAIL, escapeHtml(aUser.getEmail()));
        mWebApi.setInnerHtml(ID_PICTURE, escapeHtml(aUser.getPicture()));
        mWebApi.setInnerHtml(ID_CREATED_BY, escapeHtml(aUser.getTimeCreated() + " by " + aUser.getCreatedByUser()));

        StringBuilder sb = new StringBuilder(1000);
        sb.append("<ul class=\"uk-list uk-list-circle\">");
        for (String role : aRolesOfUser) {
            sb.append("<li>").append(escapeHtml(role)).append("</li>");
        }
        sb.append("</ul>");
        mWebApi.setInnerHtml(ID_ROLES, sb.toString());

        // The builder is reset and reused for the rights list.
        sb.setLength(0);
        sb.append("<ul class=\"uk-list uk-list-circle\">");
        for (CRight right : aRights.getRights()) {
            sb.append("<li>").append(escapeHtml(String.valueOf(right))).append("</li>");
        }
        sb.append("</ul>");
        mWebApi.setInnerHtml(ID_RIGHTS, sb.toString());

        enableChangePasswordMenuItem();
    }

    /**
     * Escapes the five HTML special characters; null stays null. Example: a<b & 'c' becomes a&lt;b
     * &amp; &#39;c&#39;.
     */
    private static String escapeHtml(String aText) {
        if (aText == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(aText.length() + 16);
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    private void enableChangePasswordMenuItem() throws CException {
        CStringProperties sp = new CStringProperties();
        // The password menu item is shown when the signed-in user views their own record or holds
        // the "NY_ChangePassword" right; otherwise it is hidden with display none.
        if (mSessionUserId.equals(mUser.getId()) ||
                CUtilStringArray.contains(mSessionRights, "NY_ChangePassword")) {
            sp.put("display", "list-item");
        } else {
            sp.put("display", "none");
        }
        mWebApi.setStylesForElements("#" + ID_CHANGE_PW_ENTRY, sp);
    }

    private void sendGetUserList() throws CException {
        CRecord record = CRecordUserDbGetUserList.create();
        sendMessageToSessionManager(record);
    }

    /**
     * Attaches the session token to every request, because the session manager answers
     * UNKNOWN_SESSION_TOKEN, and the handlers then finish the dialog, when it is not accepted.
     */
    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {
        CEnvelope env;
        if (mUserDbAddress != null) {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        } else {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }
        env.setSessionToken(mSessionToken);
        sendRequest(env, aRecord);
    }

    private void sendGetUserData(@NotNull String aId) throws CException {
        CRecord record = CRecordUserDbGetUserRecord.create();
        CRecordUserDbGetUserRecord.setUserId(record, aId);
        sendMessageToSessionManager(record);
    }

    private void sendGetSessionData() throws CException {
        CRecord record = CRecordSessionValidate.create();
        sendMessageToSessionManager(record);
    }

    private void sendDeleteUser() throws CException {
        // Deletes whichever user is loaded at confirmation time, not a user id captured when the
        // dialog was opened.
        String id = mUser.getId();
        CRecord record = CRecordUserDbDeleteUser.create();
        CRecordUserDbDeleteUser.setUserId(record, id);
        sendMessageToSessionManager(record);
    }

    private void openDialogEditUser() throws CException {
        CStringProperties params = new CStringProperties();
        params.put("userId", mUser.getId());
        mWebDialogApi.showWebDialog(MICRO_SERVICE_EDIT_USER, mSessionToken, "id_00300_modal", params);
    }

    private void openDialogAddUser() throws CException {
        // The add-user dialog gets no parameters; the new user id comes back in its results as
        // "userId".
        mWebDialogApi.showWebDialog(MICRO_SERVICE_ADD_USER, mSessionToken, "id_00300_modal", null);
    }

    private void openDialogChangePassword() throws CException {
        CStringProperties params = new CStringProperties();
        params.put("userId", mUser.getId());
        mWebDialogApi.showWebDialog(MICRO_SERVICE_CHANGE_PASSWORD, mSessionToken, "id_00300_modal", params);
    }

    private void openDialogYesNo(@NotNull String aMessage) throws CException {
        CStringProperties params = new CStringProperties();
        params.put("message", aMessage);
        mWebDialogApi.showWebDialog(MICRO_SERVICE_YES_NO, mSessionToken, "id_00300_modal", params);
    }

    private void openDialogAddRoles(@NotNull String aUserId) throws CException {
        CStringProperties params = new CStringProperties();
        params.put("userId", aUserId);
        mWebDialogApi.showWebDialog(MICRO_SERVICE_ADD_ROLES, mSessionToken, "id_00300_modal", params);
    }

    private void openDialogRemoveRoles(@NotNull String aUserId) throws CException {
        CStringProperties params = new CStringProperties();
        params.put("userId", aUserId);
        mWebDialogApi.showWebDialog(MICRO_SERVICE_REMOVE_ROLES, mSessionToken, "id_00300_modal", params);
    }

    /**
     * Dismisses every tracked child dialog first. It then notifies the owner with reason 1, which
     * owners handling dismissals as asyncWebDialogFinished does here treat as finishing too, and
     * finally releases the widgets and this target.
     */
    private void sendFinished() throws CException {
        for (CTargetAddress address : mRunningMicroServices.values()) {
            CEnvelope env = CEnvelope.forSingleTarget(address);
            CRecord record = CRecordWebDismissDialog.create();
            sendNotification(env, record);
        }
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, 1, null);
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
