/*
 * Runs a web dialog that lists the users from the user database, shows the selected user's
 * details, roles and rights, and opens sub-dialogs to edit, add or delete users, change a password
 * or change roles. Each step is an asynchronous request whose answer arrives at one of the
 * handlers registered in the constructor. The chain starts with target start, then session
 * validation, then the user list, then the record of the selected user. Clicks and row selections
 * from the browser, and notices that a sub-dialog was dismissed, restart parts of that chain. The
 * fields hold the state that the handlers share between these messages.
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
import de.renmevio.nyssr.session.CConstantsSession;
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
 * Web dialog listing all users.<br>
 * Shows properties, roles and rights of the selected user<br>
 * and opens dialogs to edit, add or delete users and their roles.<br>
 */
class C00310UserList extends CTarget{

    /**
     * Microservice ids of the sub-dialogs this list opens. asyncWebDialogFinished compares the
     * dismissed dialog's id against them to decide which refresh to run.
     */
    private static final IId MICRO_SERVICE_EDIT_USER = CIdFactory.fromObject("NY_WebDialogEditUser_00301");
    private static final IId MICRO_SERVICE_ADD_USER = CIdFactory.fromObject("NY_WebDialogAddUser_00303");
    private static final IId MICRO_SERVICE_CHANGE_PASSWORD = CIdFactory.fromObject("NY_WebDialogChangePassword_00309");
    private static final IId MICRO_SERVICE_YES_NO = CIdFactory.fromObject("NY_WebDialogYesNo_00001");
    private static final IId MICRO_SERVICE_ADD_ROLES = CIdFactory.fromObject("NY_WebDialogAddRoles_00302");
    private static final IId MICRO_SERVICE_REMOVE_ROLES = CIdFactory.fromObject("NY_WebDialogRemoveRoles_00313");


    /**
     * Element ids in the loaded HTML templates. Click notifications carry one of the first six,
     * which asyncWebOnClick2 switches on.
     */
    private final static String ID_EDIT_USER = "id_00310_edit_user";
    private final static String ID_DELETE_USER = "id_00310_delete_user";
    private final static String ID_ADD_USER = "id_00310_add_user";
    private final static String ID_CHANGE_PW = "id_00310_change_pw";
    private final static String ID_ADD_ROLES = "id_00310_add_roles";
    private final static String ID_REMOVE_ROLES = "id_00310_remove_roles";
    private final static String ID_TABLE_USER = "id_00310_table_user";
    private final static String ID_CHANGE_PW_ENTRY = "id_00310_change_password_entry";

    /**
     * Ids of the detail elements that updateUser fills with the selected user's data.
     */
    private final static String ID_USER_ID = "id_00310_userid";
    private final static String ID_REAL_NAME = "id_00310_real_name";
    private final static String ID_EMAIL = "id_00310_email";
    private final static String ID_PICTURE = "id_00310_picture";
    private final static String ID_CREATED_BY = "id_00310_created_by";
    private final static String ID_ROLES = "id_00310_roles";
    private final static String ID_RIGHTS = "id_00310_rights";

    /**
     * Registered with the web client once the session is valid. ID_TABLE_USER is not in this
     * array; it gets a table row listener in createUserTable instead.
     */
    private final static String [] WIDGET_IDS = { ID_EDIT_USER, ID_DELETE_USER, ID_ADD_USER, ID_CHANGE_PW, ID_ADD_ROLES, ID_REMOVE_ROLES};

    private final String mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    private final CTargetAddress mOwnerTargetAddress;
    private final String mParentWidgetId;
    /**
     * Address of each sub-dialog opened so far, keyed by its microservice id, so sendFinished can
     * dismiss any that are still open. Opening the same dialog again replaces its entry, and a
     * dismissed dialog's entry is removed.
     */
    private final Map< IId, CTargetAddress > mRunningMicroServices = new HashMap<>(10);
    
    /**
     * The next two fields are created in asyncStartTarget, so no handler that sends to the browser
     * works before the start message.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;
    /**
     * Stays null until the first user list answer. Until then sendMessageToSessionManager
     * addresses the session microservice by id.
     */
    private CTargetAddress mUserDbAddress;
    private String mSessionUserId;
    private String [] mSessionRights;
    /**
     * User to select once the next user list has been rendered. Null means the first user of the
     * sorted list.
     */
    private String mNextUser;
    /**
     * Record of the selected user. The click handlers read its id, so they depend on a user record
     * answer having arrived.
     */
    private CUser mUser;
    private String [] mRolesOfUser;
    private String [] mRights;
    private List<String> mSortedUserList;
    
    /**
     * Only stores the addresses and registers handlers. No message is sent until the start request
     * arrives.
     */
    public C00310UserList(@NotNull final String aSessionToken, @NotNull final CTargetAddress aClientTargetAddress, @NotNull final CTargetAddress aOwnerTargetAddress, @NotNull final String aParentWidgetId ) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mParentWidgetId = aParentWidgetId;
        
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate );
        addMessageHandler(CRecordUserDbGetUserList.ID, this::asyncGetUserList );
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebOnClick2 );
        addMessageHandler(CRecordWebNotifyTableRowClicked.ID, this::asyncWebNotifyTableRowClicked );
        addMessageHandler(CRecordUserDbGetUserRecord.ID, this::asyncGetUserRecord );
        addMessageHandler(CRecordUserDbDeleteUser.ID, this::asyncDeleteUser );
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog );
        addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncWebDialogFinished );
    }

    /**
     * Answers to a start request are not handled here. The request creates both web APIs with the
     * client address and then asks for session validation.
     */
    private boolean asyncStartTarget( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        if( aEnvelope.isAnswer() ) {
            ret = false;
        }
        else {
            mWebApi = new CWebApi( this, mClientTargetAddress );
            mWebDialogApi = new CWebDialogApi( this, mClientTargetAddress );
            
            sendGetSessionData();

            aEnvelope.setResultSuccess();
            ret = true;
        }
        
        return ret;
    }

    /**
     * Only the answer to sendGetSessionData is handled. A non-zero result ends the whole dialog.
     */
    private boolean asyncSessionValidate( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        if( aEnvelope.isAnswer() ) {
            int result = aEnvelope.getResultCode();
            if( result == 0 ) {
                // The session user and rights are kept for enableChangePasswordMenuItem. The main
                // page is rendered before the user list is requested, and createUserTable later
                // replaces it with the filled template.
                mSessionUserId = CRecordSessionValidate.getUserId(aRecord, null);
                mSessionRights = CRecordSessionValidate.getRights(aRecord, null);
                mWebApi.registerWidgets( WIDGET_IDS );
                String html = CUtilJson.loadJson(getClass(), "/html/00310_main.html");
                mWebApi.setInnerHtml(mParentWidgetId, html );
                
                sendGetUserList();
            }
            else {
                sendFinished();
            }
            
            ret = true;
        }
        else {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * On success the sender becomes the direct address for later user database requests. Result
     * 5108 ends the dialog, and any other non-zero code is ignored.
     */
    private boolean asyncGetUserList( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        if( aEnvelope.isAnswer() ) {
            final int result = aEnvelope.getResultCode();
            if( result == 0 ) {
                mUserDbAddress = aEnvelope.getSender();
                
                final String [] userIds = CRecordUserDbGetUserList.getUserIds(aRecord, null);
                
                final ArrayList<String> userList = new ArrayList<>(Arrays.asList( userIds ));
                // Sorts with String.compareTo, which compares UTF-16 codes, so case matters. For
                // example "Bob" comes before "alice".
                mSortedUserList = userList.stream().sorted(String::compareTo).collect(Collectors.toList());
                createUserTable();

                // createUserTable has already requested mNextUser's data if it was set. This sends
                // a second request for the same user and then clears the pending selection.
                if( CUtilString.isValid( mNextUser ) ) {
                    sendGetUserData( mNextUser );
                    mNextUser = null;
                }
            }
            else if( result == 5108 ) {
                sendFinished();
            }
            ret = true;
        }
        else {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Stores the user, roles and rights from the answer. Missing roles or rights default to empty
     * arrays, so updateUser can loop over them without null checks.
     */
    private boolean asyncGetUserRecord( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        if( aEnvelope.isAnswer() ) {
            int result = aEnvelope.getResultCode();
            if( result == 0 ) {
                final CRecord record = CRecordUserDbGetUserRecord.getUser(aRecord, null);
                mUser = CUser.fromRecord(record);
                mRolesOfUser = CRecordUserDbGetUserRecord.getRoles(aRecord, new String[0]);
                mRights = CRecordUserDbGetUserRecord.getRights(aRecord, new String[0]);
                updateUser(mUser, mRolesOfUser, mRights);
            }
            else if( result == 5108 ) {
                sendFinished();
            }
            ret = true;
        }
        else {
            ret = false;
        }
        
        return ret;
    }

    /**
     * A successful deletion reloads the list. The selection for that reload is set in
     * asyncWebDialogFinished.
     */
    private boolean asyncDeleteUser( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        if( aEnvelope.isAnswer() ) {
            int result = aEnvelope.getResultCode();
            if( result == 0 ) {
                sendGetUserList();
            }
            else if( result == 5108 ) {
                sendFinished();
            }
            ret = true;
        }
        else {
            ret = false;
        }
        
        return ret;
    }

    /**
     * The answer to a showWebDialog request carries the address of the opened sub-dialog. It is
     * recorded under the microservice id from the envelope so sendFinished can dismiss it later.
     */
    private boolean asyncShowWebDialog(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
        boolean ret;
        
        if (aEnvelope.isAnswer()) {
            final int result = aEnvelope.getResultCode();
            if( result == 5108 ) {
                sendFinished();
            }
            else if( result == 0 ) {
                final CTargetAddress address = CRecordShowWebDialog.getDialogTargetAddress(aRecord, null);
                final IId microServiceId = aEnvelope.getMicroServiceId();
                mRunningMicroServices.put( microServiceId, address );
            }
            ret = true;
        }
        else {
            ret = false;
        }
        
        return ret;
    }

    /**
     * Handles the notice that a sub-dialog was closed. Its entry is removed from the running
     * dialogs first. Reason 0 applies the result of that dialog, reason 1 ends this dialog as
     * well, and a missing reason defaults to -1, which only acknowledges the notice.
     */
    private boolean asyncWebDialogFinished( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;

        if( aEnvelope.isAnswer() ) {
            ret = false;
        }
        else {
            mNextUser = null;
            final int reason = CRecordWebNotifyDialogDismissed.getReason(aRecord, -1);
            final IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);
            mRunningMicroServices.remove(microserviceId);
            if (reason == 0 ) {
                final String [] results = CRecordWebNotifyDialogDismissed.getResults(aRecord, null);
                // Editing or changing roles keeps the same user selected, so only that user's
                // record is reloaded.
                if( MICRO_SERVICE_EDIT_USER.equals(microserviceId) || MICRO_SERVICE_ADD_ROLES.equals(microserviceId) || MICRO_SERVICE_REMOVE_ROLES.equals(microserviceId)) {
                    sendGetUserData( mUser.getId() );
                }
                else if( MICRO_SERVICE_ADD_USER.equals(microserviceId)  ) {
                    // The add-user dialog returns the new user's id as its first result. It
                    // becomes the selection after the list reload.
                    sendGetUserList();
                    mNextUser = results[0]; // user id
                }
                else if( MICRO_SERVICE_YES_NO.equals(microserviceId)) {
                    // The yes/no dialog's first result decides the deletion. After the reload the
                    // row "admin" is selected, because the deleted user is no longer in the list.
                    if( "yes".equals(results[0] ) ) {
                        sendDeleteUser();
                        mNextUser = "admin";
                    }
                }
            }
            else if( reason == 1 ) {
                sendFinished();
            }
            aEnvelope.setResultSuccess();
            ret = true;
        }
        
        return ret;
    }

    
    
    /**
     * Dispatches button clicks by element id. A click without an id throws through CUtilCheck.
     * Unknown ids fall through the switch and are still acknowledged.
     */
    private boolean asyncWebOnClick2( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        if( aEnvelope.isAnswer() ) {
            ret = false;
        }
        else {
            final String id = CRecordWebNotifyClick2.getId( aRecord, null );
            CUtilCheck.checkNotNullEx(id, "Missing id on onClick");
            
            switch( id) {
            case ID_EDIT_USER:
                openDialogEditUser();
                break;
            case ID_ADD_USER:
                openDialogAddUser();
                break;
            case ID_DELETE_USER:
                // Deletion is not sent directly. It happens only after the yes/no dialog is
                // dismissed with "yes".
                openDialogYesNo( "Would you like to delete user " + mUser.getId() + "?" );
                break;
            case ID_CHANGE_PW:
                openDialogChangePassword();
                break;
            case ID_ADD_ROLES:
                openDialogAddRoles(mUser.getId());
                break;
            case ID_REMOVE_ROLES:
                openDialogRemoveRoles(mUser.getId());
                break;
            }
            aEnvelope.setResultSuccess();
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * The first data cell of the clicked row is taken as the user id. The old row loses its
     * highlight only when a different user is clicked; then the new row is highlighted and its
     * record requested.
     */
    private boolean asyncWebNotifyTableRowClicked( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        if( aEnvelope.isAnswer() ) {
            ret = false;
        }
        else {
            final String id = CRecordWebNotifyTableRowClicked.getId(aRecord, null);
            CUtilCheck.checkNotNullEx(id, "Missing id on NotifyTableRowClicked");
            
            final String [] data = CRecordWebNotifyTableRowClicked.getData(aRecord, null);
            if( data != null && data.length > 0 ) {
                final String userId = data[0];
                if( mUser != null && !mUser.getId().equals(userId) ) {
                    markCurrentUserInactive();
                }
                markUserActive(userId);
                sendGetUserData(userId);
            }
            aEnvelope.setResultSuccess();
            ret = true;
        }
        
        return ret;
    }

    /**
     * Rows are addressed as "#row_" plus the user id. For user alice the selector is "#row_alice".
     */
    private void markCurrentUserInactive() throws CException {
        mWebApi.removeClassFromElement("#row_" + mUser.getId(), "uk-active");
    }
    private void markUserActive(@NotNull final String aUserId) throws CException {
        mWebApi.addClassToElement("#row_" + aUserId, "uk-active");
    }

    
    /**
     * Rows are built from the row template with the escaped user id, and each is inserted before
     * the "{row}" placeholder so the sorted order is kept. With users a and b, "<t>{row}</t>"
     * becomes "<t>Ra{row}</t>", then "<t>RaRb{row}</t>". The placeholder is then removed.
     */
    private void createUserTable() throws CException {
        String main = CUtilJson.loadJson(getClass(), "/html/00310_main.html");
        String table = CUtilJson.loadJson(getClass(), "/html/00310_table.html");
        String row = CUtilJson.loadJson(getClass(), "/html/00310_row.html");

        String currentTable = table;
        for( String userId : mSortedUserList ) {
            String currentRow = row;
            currentRow = CUtilString.replaceAllOccurrences(currentRow, "{userid}", escapeHtml(userId));
            currentTable = CUtilString.insertBeforeFirstOccurrence(currentTable, "{row}", currentRow);
        }
        currentTable = CUtilString.replaceFirstOccurrence(currentTable, "{row}", "");

        // The filled table replaces the content set at session validation. The row listener is
        // attached again after every render.
        main = CUtilString.replaceFirstOccurrence(main, "{table_users}", currentTable);
        mWebApi.setInnerHtml(mParentWidgetId, main);
        
        mWebApi.addTableRowListener(ID_TABLE_USER);

        // With no pending selection the first sorted user is chosen, so the list must hold at
        // least one user here; get(0) on an empty list throws.
        if( mNextUser == null ) {
            mNextUser = mSortedUserList.get(0);
        }
        if( CUtilString.isValid(mNextUser) ) {
            sendGetUserData(mNextUser);
            markUserActive(mNextUser);
        }
    }
    
    /**
     * Text fields are escaped before insertion. Roles and rights are each rendered as a list item
     * of the "uk-list uk-list-circle" list.
     */
    private void updateUser( @NotNull final CUser aUser, @NotNull final String [] aRolesOfUser, final String [] aRights ) throws CException {
        mWebApi.setInnerHtml( ID_USER_ID, escapeHtml(aUser.getId()) );
        mWebApi.setInnerHtml( ID_REAL_NAME, escapeHtml(aUser.getRealName()) );
        mWebApi.setInnerHtml( ID_EMAIL, escapeHtml(aUser.getEmail()) );
        mWebApi.setInnerHtml( ID_PICTURE, aUser.getPicture() );
        mWebApi.setInnerHtml( ID_CREATED_BY, escapeHtml(aUser.getTimeCreated() + " by " + aUser.getCreatedByUser()) );
        final StringBuilder sb = new StringBuilder(1000);
        sb.append("<ul class=\"uk-list uk-list-circle\">" );
        for( String role : aRolesOfUser ) {
            sb.append("<li>" ).append( escapeHtml(role) ).append("</li>");
        }
        sb.append("</ul>" );
        mWebApi.setInnerHtml( ID_ROLES, sb.toString() );

        // The builder is reset and reused for the rights list.
        sb.setLength(0);
        sb.append("<ul class=\"uk-list uk-list-circle\">" );
        for( String right : aRights ) {
            sb.append("<li>" ).append( escapeHtml(right) ).append("</li>");
        }
        sb.append("</ul>" );
        mWebApi.setInnerHtml( ID_RIGHTS, sb.toString() );
        
        enableChangePasswordMenuItem();
    }

    /**
     * Replaces the five HTML-special characters with entities. For example "a<b & 'c'" becomes
     * "a&lt;b &amp; &#39;c&#39;". Null input returns null.
     */
    private static String escapeHtml( final String aText ) {
        if( aText == null ) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(aText.length() + 16);
        for( final char c : aText.toCharArray() ) {
            switch( c ) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * The change-password entry is shown as a list item only when the selected user is the session
     * user, or when the session rights contain "NY_ChangePassword". Otherwise it is hidden.
     */
    private void enableChangePasswordMenuItem() throws CException {
        final CStringProperties sp = new CStringProperties();
        if (mSessionUserId.equals(mUser.getId()) || CUtilStringArray.contains(mSessionRights, "NY_ChangePassword")){
            sp.put("display", "list-item");
        }
        else {
            sp.put("display", "none");
        }
        mWebApi.setStylesForElements("#" + ID_CHANGE_PW_ENTRY, sp );
    }
    
    private void sendGetUserList() throws CException {
        final CRecord req = CRecordUserDbGetUserList.create();
        CRecordUserDbGetUserList.setSessionToken(req, mSessionToken);
        sendMessageToSessionManager( req );
    }

    /**
     * Before the first user list answer, requests go to the session microservice by id. After it,
     * they go straight to the address that answered.
     */
    private void sendMessageToSessionManager( @NotNull final CRecord aRecord ) throws CException {
        final CEnvelope env;
        
        if( mUserDbAddress != null ) {
            env = CEnvelope.forSingleTarget( mUserDbAddress );
        }
        else {
            env = CEnvelope.forMicroService( CConstantsSession.MICRO_SERVICE_ID );
        }
        
        sendRequest(env, aRecord);
    }
    
    private void sendGetUserData( @NotNull final String aId ) throws CException {
        final CRecord rec = CRecordUserDbGetUserRecord.create();
        CRecordUserDbGetUserRecord.setSessionToken(rec, mSessionToken);
        CRecordUserDbGetUserRecord.setUserId(rec, aId);
        sendMessageToSessionManager( rec );
    }
    
    private void sendGetSessionData() throws CException {
        final CRecord rec = CRecordSessionValidate.create();
        CRecordSessionValidate.setToken(rec, mSessionToken);
        sendMessageToSessionManager( rec );
    }
    
    /**
     * Deletes the currently selected user, so it relies on mUser being the user named in the
     * yes/no question.
     */
    private void sendDeleteUser() throws CException {
        String id = mUser.getId();
        final CRecord record = CRecordUserDbDeleteUser.create();
        CRecordUserDbDeleteUser.setSessionToken(record, mSessionToken);
        CRecordUserDbDeleteUser.setUserId(record, id);
        sendMessageToSessionManager(record);
    }
    
    /**
     * Every sub-dialog is shown in the "id_00300_modal" element. The user id or message is passed
     * as its only argument, and the add-user dialog gets none.
     */
    private void openDialogEditUser() throws CException {
        mWebDialogApi.showWebDialog( MICRO_SERVICE_EDIT_USER, mSessionToken, "id_00300_modal", new String[] { mUser.getId() } );
    }
    
    private void openDialogAddUser() throws CException {
        mWebDialogApi.showWebDialog( MICRO_SERVICE_ADD_USER, mSessionToken, "id_00300_modal", null );
    }

    private void openDialogChangePassword() throws CException {
        mWebDialogApi.showWebDialog( MICRO_SERVICE_CHANGE_PASSWORD, mSessionToken, "id_00300_modal", new String[] { mUser.getId() } );
    }
    
    private void openDialogYesNo( @NotNull final String aMessage ) throws CException {
        mWebDialogApi.showWebDialog( MICRO_SERVICE_YES_NO, mSessionToken, "id_00300_modal", new String[] { aMessage } );
    }
    
    private void openDialogAddRoles( @NotNull final String aUserId ) throws CException {
        mWebDialogApi.showWebDialog( MICRO_SERVICE_ADD_ROLES, mSessionToken, "id_00300_modal", new String[] { aUserId } );
    }
    
    private void openDialogRemoveRoles( @NotNull final String aUserId ) throws CException {
        mWebDialogApi.showWebDialog( MICRO_SERVICE_REMOVE_ROLES, mSessionToken, "id_00300_modal", new String[] { aUserId } );
    }
    

    /**
     * Ends the dialog. It dismisses each sub-dialog still recorded as open, notifies the owner
     * with reason 1, gives up the widgets and deregisters this target. It is called on failed
     * session validation, on result 5108 and on dismissal reason 1.
     */
    private void sendFinished() throws CException {
        for( CTargetAddress address : mRunningMicroServices.values() ) {
            final CEnvelope env = CEnvelope.forSingleTarget( address );
            final CRecord req = CRecordWebDismissDialog.create();
            sendNotification(env, req);
        }
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, 1, null);
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
