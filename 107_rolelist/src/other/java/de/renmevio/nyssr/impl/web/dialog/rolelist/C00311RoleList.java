/*
 * Runs one role-list web page: it shows a sorted table of roles, the details and rights of the
 * selected role, and buttons that open child dialogs to edit, add, delete, grant or revoke. On
 * start it asks the session manager for the role list. The answer builds the table and selects a
 * role, whose record and rights are then fetched by two separate requests. Child dialogs are
 * tracked in mRunningMicroServices, and their dismiss notifications trigger the matching refresh,
 * with mNextRole carrying a role to select once the list is rebuilt. finish dismisses every
 * tracked child, notifies the owner and deregisters this target.
 */
package de.renmevio.nyssr.impl.web.dialog.rolelist;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyTableRowClicked;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the role list.
 *
 */
class C00311RoleList extends CTarget {

    /**
     * Child dialog microservices; asyncNotifyDialogDismissed compares the dismissed microservice
     * id against these to choose the follow-up request.
     */
    private static final IId MICRO_SERVICE_EDIT_ROLE = CIdFactory.fromObject("NY_WebDialogEditRole_00307");
    private static final IId MICRO_SERVICE_ADD_ROLE = CIdFactory.fromObject("NY_WebDialogAddRole_00306");
    private static final IId MICRO_SERVICE_YES_NO = CIdFactory.fromObject("NY_WebDialogYesNo_00001");
    private static final IId MICRO_SERVICE_GRANT_RIGHTS = CIdFactory.fromObject("NY_WebDialogGrantRights_00308");
    private static final IId MICRO_SERVICE_REVOKE_RIGHTS = CIdFactory.fromObject("NY_WebDialogRevokeRights_00314");

    /**
     * Element ids that showRole and createRoleTable fill via setInnerHtml or attach the row
     * listener to.
     */
    private static final String ID_RIGHTS = "id_00311_rights";
    private static final String ID_00311_CREATED_BY = "id_00311_created_by";
    private static final String ID_00311_DESCRIPTION = "id_00311_description";
    private static final String ID_00311_ROLE_ID = "id_00311_role_id";
    private static final String ID_TABLE_ROLES = "id_00311_table_roles";
    private static final String ID_EDIT_ROLE = "id_00311_edit_role";
    private static final String ID_DELETE_ROLE = "id_00311_delete_role";
    private static final String ID_ADD_ROLE = "id_00311_add_role";
    private static final String ID_GRANT_RIGHTS = "id_00311_add_rights";
    private static final String ID_REVOKE_RIGHTS = "id_00311_revoke_rights";

    /**
     * Buttons registered with the web API at start; asyncWebNotifyClick2 dispatches on these same
     * ids.
     */
    private static final String[] WIDGETS = new String[] {
            ID_EDIT_ROLE,
            ID_DELETE_ROLE,
            ID_ADD_ROLE,
            ID_GRANT_RIGHTS,
            ID_REVOKE_RIGHTS,
    };

    private final IDependencies mDependencies;
    private final String mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    private final CTargetAddress mOwnerTargetAddress;
    private final String mParentWidgetId;
    /**
     * Maps child microservice id to dialog target address. Filled from successful show answers,
     * emptied per entry on a normal dismiss, and walked by finish to close the children still
     * open.
     */
    private final Map<IId, CTargetAddress> mRunningMicroServices = new HashMap<>(10);
    /**
     * Both APIs are null until asyncStartTarget runs; every UI call below depends on them.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;
    /**
     * Null until the first successful user-db answer; after that, requests go straight to that
     * sender instead of by microservice id.
     */
    private CTargetAddress mUserDbAddress;
    /**
     * Kept unchanged when an answer carries no role array, so the table is rebuilt from the
     * previous list.
     */
    private List<String> mSortedRoleList = new ArrayList<String>();
    /**
     * Role whose record was last received, not the last row clicked. It is null until the first
     * record arrives, so the buttons that need a role do nothing before then.
     */
    private CRole mRole;
    /**
     * Role to select after the next list rebuild; set from the Add dialog's result and cleared on
     * every dismiss notification and after a rights answer.
     */
    private String mNextRole;

    /**
     * Public ctor.
     * @param aDependencies dependencies
     * @param aSessionToken ui session token
     * @param aClientTargetAddress target address of the client
     * @param aOwnerTargetAddress target address of the owner
     * @param aParentWidgetId parent widget id
     */
    public C00311RoleList (@NotNull IDependencies aDependencies,
                           @NotNull String aSessionToken,
                           @NotNull CTargetAddress aClientTargetAddress,
                           @NotNull CTargetAddress aOwnerTargetAddress,
                           @NotNull String aParentWidgetId)
    {
        mDependencies = aDependencies;
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mParentWidgetId = aParentWidgetId;

        // Each handler returns false for the envelope kind it does not own (request or answer),
        // leaving it unconsumed.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
        addMessageHandler(CRecordUserDbGetRoleList.ID, this::asyncGetAllRoles);
        addMessageHandler(CRecordUserDbGetRoleRecord.ID, this::asyncGetRoleRecord);
        addMessageHandler(CRecordWebNotifyTableRowClicked.ID, this::asyncWebNotifyTableRowClicked);
        addMessageHandler(CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
        addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncNotifyDialogDismissed);
        addMessageHandler(CRecordUserDbDeleteRole.ID, this::asyncDeleteRole);
    }

    private boolean asyncStartTarget (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer()) return false;
        // The APIs are created before the list request is sent, because its answer calls
        // createRoleTable, which uses mWebApi.
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);
        sendGetAllRoles();
        mWebApi.registerWidgets(WIDGETS);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
        throws CException
    {
        if (aEnvelope.isAnswer()) return false;
        // An outside dismiss closes this dialog and its children, reporting reason code 3 to the
        // owner.
        finish(3);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2 (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
        throws CException
    {
        if (aEnvelope.isAnswer()) return false;
        String id = CRecordWebNotifyClick2.getId(aRecord, null);
        // A click without an id fails this check. Unknown ids reach default and are still
        // acknowledged with success.
        CUtilCheck.checkNotNullEx(id, "Missing id on onClick");
        switch (id) {
            case ID_EDIT_ROLE:
                // Edit, delete, grant and revoke need a current role; with mRole null the click is
                // silently acknowledged.
                if (mRole != null)
                    openDialogEditRole();
                break;
            case ID_ADD_ROLE:
                openDialogAddRole();
                break;
            case ID_DELETE_ROLE:
                if (mRole != null)
                    openDialogYesNo("Would you like to delete role " + mRole.getId() + "?");
                break;
            case ID_GRANT_RIGHTS:
                if (mRole != null)
                    openDialogGrantRights(mRole.getId());
                break;
            case ID_REVOKE_RIGHTS:
                if (mRole != null)
                    openDialogRevokeRights(mRole.getId());
                break;
            default:
                break;
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetAllRoles (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        // Only answers are handled: success stores the sender and rebuilds the table, and failure
        // closes the dialog with reason 1.
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResult().isSuccess()) {
                mUserDbAddress = aEnvelope.getSender();
                String[] roles = CRecordUserDbGetRoleList.getRoles(aRecord, null);
                if (roles != null) {
                    ArrayList<String> roleList = new ArrayList<>(Arrays.asList(roles));
                    // Natural String order sorts by UTF-16 code units, so ["user","Admin","admin"]
                    // becomes ["Admin","admin","user"].
                    mSortedRoleList = roleList.stream().sorted(String::compareTo).collect(Collectors.toList());
                }
                createRoleTable();
            } else
                finish(1);
            return true;
        }
        return false;
    }

    private boolean asyncGetRoleRecord (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResult().isSuccess()) {
                mUserDbAddress = aEnvelope.getSender();
                CRecord roleRecord = CRecordUserDbGetRoleRecord.getRoleRecord(aRecord, null);
                // mRole changes only here, so between a row click and this answer it still names
                // the previously shown role.
                mRole = new CRole(roleRecord);
                showRole(mRole);
            } else
                finish(1);
            return true;
        }
        return false;
    }

    private boolean asyncWebNotifyTableRowClicked (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer()) return false;
        String id = CRecordWebNotifyTableRowClicked.getId(aRecord, null);
        CUtilCheck.checkNotNullEx(id, "Missing id on NotifyTableRowClicked");
        String[] data = CRecordWebNotifyTableRowClicked.getData(aRecord, null);
        if (data != null && data.length > 0) {
            // The first cell of the clicked row is taken as the role id; an empty or missing data
            // array is acknowledged without any action.
            String roleId = data[0];
            // Only a different row is unmarked; clicking the shown role again just re-marks it and
            // reloads it.
            if (mRole != null && !mRole.getId().equals(roleId))
                markCurrentRoleInactive();
            markRoleActive(roleId);
            // The record answer fills the detail fields and the rights answer fills the rights
            // list; each is handled by its own handler.
            sendGetRoleData(roleId);
            sendGetRightsForRole(roleId);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetRightListForRole (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            // Only code 0 counts as success; any other code closes the dialog with reason 1.
            if (resultCode == 0) {
                mUserDbAddress = aEnvelope.getSender();
                String[] rights = CRecordUserDbGetRightListForRole.getRights(aRecord, null);
                showRole(rights);
                // mNextRole is cleared only here, so after createRoleTable selected it, this
                // rights answer marks it again and requests its record a second time.
                if (CUtilString.isValid(mNextRole)) {
                    markRoleActive(mNextRole);
                    sendGetRoleData(mNextRole);
                    mNextRole = null;
                }
            } else {
                finish(1);
            }
            return true;
        }
        return false;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // Answers to shown dialogs are consumed; on success the child's address is kept, so
        // finish can dismiss it.
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResult().isSuccess()) {
                // Keyed by the answer's microservice id, so a second dialog of the same service
                // replaces the earlier address.
                mRunningMicroServices.put(aEnvelope.getMicroServiceId(), CRecordShowWebDialog.getDialogTargetAddress(aRecord, null));
            }
            return true;
        }
        return false;
    }

    private boolean asyncNotifyDialogDismissed (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer()) return false;
        // Cleared first so that only the Add branch below can leave a pending selection.
        mNextRole = null;
        // A missing reason reads as -1; only 0 (normal close) and 1 are acted on, and any other
        // value is just acknowledged.
        int reason = CRecordWebNotifyDialogDismissed.getReason(aRecord, -1);
        if (reason == 0) {
            IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);
            mRunningMicroServices.remove(microserviceId);
            String[] results = CRecordWebNotifyDialogDismissed.getResults(aRecord, null);
            if (MICRO_SERVICE_EDIT_ROLE.equals(microserviceId)) {
                // mRole is non-null here because Edit, Grant, Revoke and Yes/No can only be opened
                // while a role is current.
                sendGetRoleData(mRole.getId());
            } else if (MICRO_SERVICE_GRANT_RIGHTS.equals(microserviceId) ||
                       MICRO_SERVICE_REVOKE_RIGHTS.equals(microserviceId)) {
                sendGetRightsForRole(mRole.getId());
            } else if (MICRO_SERVICE_ADD_ROLE.equals(microserviceId)) {
                // The list request goes out first, and results[0] becomes the role createRoleTable
                // selects once the new list arrives.
                sendGetAllRoles();
                mNextRole = results[0];
            } else if (MICRO_SERVICE_YES_NO.equals(microserviceId)) {
                String yesNo = results[0];
                // Only the exact string "yes" deletes; any other answer leaves the role in place.
                if ("yes".equals(yesNo))
                    sendDeleteRole();
            }
        } else if (reason == 1) {
            // Reason 1 from a child is passed on to the owner and closes this dialog as well.
            finish(reason);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncDeleteRole (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == 0) {
                // After a successful delete the list is reloaded; with mNextRole cleared by the
                // dismiss, createRoleTable selects the first role.
                sendGetAllRoles();
            } else if (resultCode == 5108) {
                finish(1);
            }
            return true;
        }
        return false;
    }

    private void createRoleTable()
        throws CException
    {
        // The page, table and row templates are loaded relative to this class on every rebuild.
        String main = CUtilJson.loadJson(this.getClass(), "/html/00311_main.html");
        String table = CUtilJson.loadJson(this.getClass(), "/html/00311_table.html");
        String row = CUtilJson.loadJson(this.getClass(), "/html/00311_row.html");
        String currentTable = table;
        // Each row goes in ahead of the first {row} marker, so rows keep sorted order:
        // "<t>{row}</t>" becomes "<t>A{row}</t>", then "<t>AB{row}</t>". The leftover marker is
        // then removed.
        for (String roleId : mSortedRoleList) {
            String currentRow = row;
            // The role id is HTML-escaped before it replaces every {role_id} in the row template.
            currentRow = CUtilString.replaceAllOccurrences(currentRow, "{role_id}", escapeHtml(roleId));
            currentTable = CUtilString.insertBeforeFirstOccurrence(currentTable, "{row}", currentRow);
        }
        currentTable = CUtilString.replaceFirstOccurrence(currentTable, "{row}", "");
        main = CUtilString.replaceFirstOccurrence(main, "{table_roles}", currentTable);
        // This replaces the whole parent widget content, so the row listener must be attached
        // again after each rebuild.
        mWebApi.setInnerHtml(mParentWidgetId, main);
        mWebApi.addTableRowListener(ID_TABLE_ROLES);
        // without a pending selection, select the first role
        if (mNextRole == null && !mSortedRoleList.isEmpty())
            mNextRole = mSortedRoleList.get(0);
        // With an empty list and no pending role, nothing is selected and no requests are sent.
        if (CUtilString.isValid(mNextRole)) {
            sendGetRoleData(mNextRole);
            sendGetRightsForRole(mNextRole);
            markRoleActive(mNextRole);
        }
    }

    private void sendGetRoleData(@NotNull String aId)
        throws CException
    {
        CRecord record = CRecordUserDbGetRoleRecord.create();
        CRecordUserDbGetRoleRecord.setSessionToken(record, mSessionToken);
        CRecordUserDbGetRoleRecord.setRoleId(record, aId);
        sendMessageToSessionManager(record);
    }

    private void sendMessageToSessionManager (@NotNull CRecord aRecord)
        throws CException
    {
        CEnvelope env;
        // The first requests are routed by the session microservice id; later ones go to the
        // address that answered.
        if (mUserDbAddress != null)
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        else
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        sendRequest(env, aRecord);
    }

    private void sendGetAllRoles()
        throws CException
    {
        CRecord record = CRecordUserDbGetRoleList.create();
        CRecordUserDbGetRoleList.setSessionToken(record, mSessionToken);
        sendMessageToSessionManager(record);
    }

    private void markCurrentRoleInactive()
        throws CException
    {
        // The selector is "#row_" plus the role id, and the same form is used by markRoleActive.
        mWebApi.removeClassFromElement("#row_" + mRole.getId(), "uk-active");
    }

    private void markRoleActive(@NotNull String aRoleId)
        throws CException
    {
        mWebApi.addClassToElement("#row_" + aRoleId, "uk-active");
    }

    private void sendGetRightsForRole(@NotNull String aRoleId)
        throws CException
    {
        CRecord record = CRecordUserDbGetRightListForRole.create();
        CRecordUserDbGetRightListForRole.setSessionToken(record, mSessionToken);
        CRecordUserDbGetRightListForRole.setRoleId(record, aRoleId);
        sendMessageToSessionManager(record);
    }

    private void sendDeleteRole()
        throws CException
    {
        // The role deleted is whatever mRole holds when the Yes answer arrives.
        String id = mRole.getId();
        CRecord record = CRecordUserDbDeleteRole.create();
        CRecordUserDbDeleteRole.setSessionToken(record, mSessionToken);
        CRecordUserDbDeleteRole.setRoleId(record, id);
        sendMessageToSessionManager(record);
    }

    private void showRole (@NotNull CRole aRole)
            throws CException
    {
        mWebApi.setInnerHtml(ID_00311_ROLE_ID, escapeHtml(aRole.getId()));
        mWebApi.setInnerHtml(ID_00311_DESCRIPTION, escapeHtml(aRole.getDescription()));
        // Time and user are joined as "<time> by <user>" and escaped as one string.
        mWebApi.setInnerHtml(ID_00311_CREATED_BY,  escapeHtml(aRole.getTimeCreated() + " by " + aRole.getCreatedByUser()));
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b"; null
     * returns null.
     */
    private static String escapeHtml(String aText)
    {
        if (aText == null) return null;
        // The 16 extra characters leave room for a few entity expansions before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(aText.length() + 16);
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    private void showRole(String @NotNull [] aRights)
            throws CException
    {
        StringBuilder sb = new StringBuilder(1000);
        // Each right is escaped into its own list item; an empty array yields an empty list.
        sb.append("<ul class=\"uk-list uk-list-circle\">");
        for (String right : aRights)
            sb.append("<li>").append(escapeHtml(right)).append("</li>");
        sb.append("</ul>");
        mWebApi.setInnerHtml(ID_RIGHTS, sb.toString());
    }

    private void openDialogEditRole()
            throws CException
    {
        // Every child dialog opens in the shared "id_00300_modal" element. Edit gets the role id
        // as its only argument.
        mWebDialogApi.showWebDialog(MICRO_SERVICE_EDIT_ROLE, mSessionToken, "id_00300_modal", new String[]{mRole.getId()});
    }

    private void openDialogAddRole()
            throws CException
    {
        // Add gets no arguments; its first result is the id of the new role.
        mWebDialogApi.showWebDialog(MICRO_SERVICE_ADD_ROLE, mSessionToken, "id_00300_modal", null);
    }

    private void openDialogGrantRights (@NotNull String aRoleId)
            throws CException
    {
        mWebDialogApi.showWebDialog(MICRO_SERVICE_GRANT_RIGHTS, mSessionToken, "id_00300_modal", new String[]{aRoleId});
    }

    private void openDialogRevokeRights (@NotNull String aRoleId)
            throws CException
    {
        mWebDialogApi.showWebDialog(MICRO_SERVICE_REVOKE_RIGHTS, mSessionToken, "id_00300_modal", new String[]{aRoleId});
    }

    private void openDialogYesNo(String aMessage)
            throws CException
    {
        // The Yes/No dialog receives the question text and answers with "yes" or another string in
        // results[0].
        mWebDialogApi.showWebDialog(MICRO_SERVICE_YES_NO, mSessionToken, "id_00300_modal", new String[]{aMessage});
    }

    private void finish (int aReason)
        throws CException
    {
        // Each still-open child gets a dismiss notification, which expects no answer.
        for (CTargetAddress address : mRunningMicroServices.values()) {
            CEnvelope env = CEnvelope.forSingleTarget(address);
            CRecord record = CRecordWebDismissDialog.create();
            sendNotification(env, record);
        }
        // The owner learns this dialog's microservice id and reason before widget ownership is
        // released and the target deregisters.
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null);
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }

}
