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
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The role list dialog
 * <p>
 * The role list dialog shows a list of all roles on the left side of the
 * dialog. If a role is clicked it's data is shown on the right, including
 * all rights of that role.
 * <p>
 * The user may edit a role, delete a role, add a role, or grant and revoke
 * the rights of the selected role.
 */
class C00311RoleList extends CTarget {
    // Microservice ids to be called from here

    private static final IId                    MICRO_SERVICE_EDIT_ROLE          = CIdFactory.fromObject( "NY_WebDialogEditRole_00307" );
    /**
     * Ids of the child dialogs opened from here. asyncNotifyDialogDismissed compares the dismissed
     * dialog's microservice id against these to pick the follow-up request.
     */
    private static final IId                    MICRO_SERVICE_ADD_ROLE           = CIdFactory.fromObject( "NY_WebDialogAddRole_00306" );
    private static final IId                    MICRO_SERVICE_YES_NO             = CIdFactory.fromObject( "NY_WebDialogYesNo_00001" );
    private static final IId                    MICRO_SERVICE_GRANT_RIGHTS       = CIdFactory.fromObject( "NY_WebDialogGrantRights_00308" );
    private static final IId                    MICRO_SERVICE_REVOKE_RIGHTS      = CIdFactory.fromObject( "NY_WebDialogRevokeRights_00314" );

    // Default values for widget ids of the html elements

    private static final String                 ID_RIGHTS                        = "id_00311_rights";
    /**
     * setInnerHtml, the row listener and the click handler all address elements by these ids. The
     * page built from the templates has to contain them.
     */
    private static final String                 ID_00311_CREATED_BY              = "id_00311_created_by";
    private static final String                 ID_00311_DESCRIPTION             = "id_00311_description";
    private static final String                 ID_00311_ROLE_ID                 = "id_00311_role_id";
    private static final String                 ID_TABLE_ROLES                   = "id_00311_table_roles";
    private static final String                 ID_EDIT_ROLE                     = "id_00311_edit_role";
    private static final String                 ID_DELETE_ROLE                   = "id_00311_delete_role";
    private static final String                 ID_ADD_ROLE                      = "id_00311_add_role";
    private static final String                 ID_GRANT_RIGHTS                  = "id_00311_add_rights";
    private static final String                 ID_REVOKE_RIGHTS                 = "id_00311_revoke_rights";

    // Array of widget ids which has to be registered

    private static final String[]               WIDGETS                         = new String[]{ID_EDIT_ROLE,
                                                                                               ID_DELETE_ROLE,
                                                                                               ID_ADD_ROLE,
                                                                                               ID_GRANT_RIGHTS,
                                                                                               ID_REVOKE_RIGHTS };

    /** Session token given to all newly created dialogs */
    private final byte[]                        mSessionToken;
    /** Target address of the client, will be used to find the web datacollector */
    private final CTargetAddress                mClientTargetAddress;
    /** Target address of the owner, notified when this dialog is dismissed */
    private final CTargetAddress                mOwnerTargetAddress;

    /** Parent widget id as given when this dialog was created */
    private final String                        mParentWidgetId;

    /** All currently running microservices */
    private final Map<IId,CTargetAddress>       mRunningMicroServices            = new HashMap<>( 10 );

    /**
     * Both APIs are created only when CRecordStartTarget arrives, so every other handler assumes
     * start has already run.
     */
    private CWebApi                             mWebApi;
    private CWebDialogApi                       mWebDialogApi;
    /**
     * Stays null until the first successful user-db answer. Until then, requests go to the session
     * manager microservice instead of a direct address.
     */
    private CTargetAddress                      mUserDbAddress;

    /**
     * Replaced as a whole by each role-list answer. If an answer carries no roles, the previous
     * list is kept and the table is rebuilt from it.
     */
    private List<String>                        mSortedRoleList                  = new ArrayList<>();

    /**
     * The role whose record arrived last. Null until the first role record answer. Edit, delete,
     * grant and revoke all act on this role.
     */
    private CRole                               mRole;
    /**
     * Role to select once the table or the rights list has been rebuilt. It is set by the add-role
     * result or by createRoleTable, and cleared once used or when any child dialog is dismissed.
     */
    private String                              mNextRole;

    /**
     * Constructor
     *
     * @param aSessionToken                token to be used in all session messages
     * @param aClientTargetAddress         target address of the web data collector port
     * @param aOwnerTargetAddress          target address of the module who opened the dialog. This address
     *                                     will be notified when the dialog is dismissed.
     * @param aParentWidgetId              name of the widget where to insert the browser content
     */
    public C00311RoleList( byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress, @NotNull CTargetAddress aOwnerTargetAddress, @NotNull String aParentWidgetId ) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mParentWidgetId = aParentWidgetId;

        // The same record ids are used for outgoing requests and their answers. Each handler tells
        // them apart with isAnswer().
        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler( CRecordWebDismissDialog.ID, this::asyncWebDismissDialog );
        addMessageHandler( CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2 );
        addMessageHandler( CRecordUserDbGetRoleList.ID, this::asyncGetAllRoles );
        addMessageHandler( CRecordUserDbGetRoleRecord.ID, this::asyncGetRoleRecord );
        addMessageHandler( CRecordWebNotifyTableRowClicked.ID, this::asyncWebNotifyTableRowClicked );
        addMessageHandler( CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole );
        addMessageHandler( CRecordShowWebDialog.ID, this::asyncShowWebDialog );
        addMessageHandler( CRecordWebNotifyDialogDismissed.ID, this::asyncNotifyDialogDismissed );
        addMessageHandler( CRecordUserDbDeleteRole.ID, this::asyncDeleteRole );
    }

    /**
     * Handle CRecordStartTarget
     *
     * @param aEnvelope         the container holding a CRecordStartTarget
     * @param aRecord           the record containing the actual message
     *
      * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException      if processing fails
     */
    private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        // Only the start request itself is handled; an answer with this id is left to other
        // handlers.
        if( aEnvelope.isAnswer() ) {
            return false;
        }

        mWebApi = new CWebApi( this, mClientTargetAddress );
        mWebDialogApi = new CWebDialogApi( this, mClientTargetAddress );

        // The table is built later, in asyncGetAllRoles, when the role list answer comes in.
        sendGetAllRoles();

        // Only these button ids report clicks back as CRecordWebNotifyClick2. Table rows report
        // separately through the row listener.
        mWebApi.registerWidgets( WIDGETS );

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Handle CRecordWebDismissDialog.
     * <p>
     * The browser will send this message whenever the dialog should be closed.
     *
     * @param aEnvelope     the container holding a CRecordWebDismissDialog
     * @param aRecord       the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncWebDismissDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            return false;
        }
        // finish deregisters this target, so nothing is handled after a dismissal.
        finish( CWebDialogApi.REASON_CANCELED_BY_OWNER );          // CANCELLED
        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Handle CRecordWebNotifyClick2.
     * <p>
     * This message tells us, the user clicked on one of the operation buttons.
     *
     * @param aEnvelope     the container holding a CRecordWebNotifyClick2
     * @param aRecord       the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncWebNotifyClick2( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            return false;
        }
        String id = CRecordWebNotifyClick2.getId( aRecord, null );

        // A click without an id throws instead of being acknowledged.
        CUtilCheck.checkNotNullEx( id, "Missing id on onClick" );

        // Ids outside the switch are ignored but still acknowledged. Delete, grant and revoke act
        // on mRole, the role loaded last.
        switch( id ) {
            case ID_EDIT_ROLE:      openDialogEditRole();                                                   break;
            case ID_ADD_ROLE:       openDialogAddRole();                                                    break;
            case ID_DELETE_ROLE:    if( mRole != null ) { openDialogYesNo( "Would you like to delete role " + mRole.getId() + "?" ); }   break;
            case ID_GRANT_RIGHTS:   if( mRole != null ) { openDialogGrantRights( mRole.getId() ); }   break;
            case ID_REVOKE_RIGHTS:  if( mRole != null ) { openDialogRevokeRights( mRole.getId() ); }  break;
        }

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Handle CRecordUserDbGetRoleList
     * <p>
     * This handler is called with the answer of the session manager with the list
     * of all known roles.
     *
     * @param aEnvelope         the container holding a CRecordUserDbGetRoleList
     * @param aRecord           the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncGetAllRoles( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        // Only answers are handled; a request with this id returns false.
        if( aEnvelope.isAnswer() ) {
            if( aEnvelope.getResult().isSuccess() ) {
                // The answering user database is remembered, so later requests are sent to it
                // directly.
                mUserDbAddress = aEnvelope.getSender();
                String[] roles = CRecordUserDbGetRoleList.getRoles( aRecord, null );
                if( roles != null ) {
                    // get an arraylist out of the given array, then sort the list alphabetically
                    ArrayList<String> roleList = new ArrayList<>( Arrays.asList( roles ) );

                    // This is natural String order, which is case-sensitive: "Zeta" sorts before
                    // "alpha".
                    mSortedRoleList = roleList.stream().sorted( String::compareTo ).collect( Collectors.toList() );
                }
                createRoleTable();
            } else {
                // Any failed answer ends the whole dialog with reason 1.
                finish( CWebDialogApi.REASON_ERROR );
            }
            return true;
        }
        return false;
    }


    /**
     * Handle CRecordUserDbGetRoleRecord
     * <p>
     * This message is the result of a get role data request, the role data
     * is shown in the dialog.
     *
     * @param aEnvelope         the container holding a CRecordUserDbGetRoleRecord
     * @param aRecord           the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncGetRoleRecord( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            if( aEnvelope.getResult().isSuccess() ) {
                mUserDbAddress = aEnvelope.getSender();
                CRecord role = CRecordUserDbGetRoleRecord.getRoleRecord( aRecord, null );
                // mRole is replaced on every role record answer. This is the only place it is set.
                mRole = CRole.fromRecord( role );
                showRole( mRole );
            } else {
                finish( CWebDialogApi.REASON_ERROR );
            }
            return true;
        }
        return false;
    }


    /**
     * Handle CRecordWebNotifyTableRowClicked.
     * <p>
     * This message is called by the browser with the role id of the role the user has clicked.
     *
     * @param aEnvelope     the container holding a CRecordWebNotifyTableRowClicked
     * @param aRecord       the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncWebNotifyTableRowClicked( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            return false;
        }
        String id = CRecordWebNotifyTableRowClicked.getId( aRecord, null );
        CUtilCheck.checkNotNullEx( id, "Missing id on NotifyTableRowClicked" );
        String[] data = CRecordWebNotifyTableRowClicked.getData( aRecord, null );
        // A click without row data selects nothing but is still acknowledged.
        if( data != null  &&  data.length > 0 ) {
            String roleId = data[0];
            if( mRole != null  &&  !mRole.getId().equals( roleId ) ) {      // do we handle the same row as before?
                // This ensures only one row carries the uk-active class at a time.
                markCurrentRoleInactive();                                  // no
            }
            // The row is highlighted at once. Role data and rights are requested separately and
            // shown as each answer arrives.
            markRoleActive( roleId );
            sendGetRoleData( roleId );
            sendGetRightsForRole( roleId );
        }
        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Handle CRecordUserDbGetRightListForRole.
     * <p>
     * This message is the list of rights associated with the currently selected role.
     *
     * @param aEnvelope     the container holding a CRecordUserDbGetRightListForRole
     * @param aRecord       the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncGetRightListForRole( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            int resultCode = aEnvelope.getResultCode();
            // Only result code 0 is treated as success here; any other code ends the dialog.
            if( resultCode == CResultCode.SUCCESS ) {
                mUserDbAddress = aEnvelope.getSender();
                CRecord[] rights = CRecordUserDbGetRightListForRole.getRights( aRecord, null );
                List<CRight> rightList = new ArrayList<>();
                if( rights != null ) {
                    for( CRecord right : rights ) {
                        CRight dbRight = CRight.fromRecord( right );
                        rightList.add( dbRight );
                    }
                }
                // This is the List overload, which renders the rights list rather than the role
                // fields.
                showRole( rightList );
                // A pending role is selected and its data requested once more. mNextRole is then
                // cleared so later rights answers do not repeat this.
                if( CUtilString.isValid( mNextRole ) ) {
                    markRoleActive( mNextRole );
                    sendGetRoleData( mNextRole );
                    mNextRole = null;
                }
            } else {
                finish( CWebDialogApi.REASON_ERROR );
            }
            return true;
        }
        return false;
    }


    /**
     * Handle CRecordShowWebDialog
     * <p>
     * On success the child dialog's address is kept under its micro service id, so finish can
     * dismiss it.
     *
     * @param aEnvelope         the container holding a CRecordShowWebDialog
     * @param aRecord           the record containing the actual message
     *
     * @return true if the message is an answer, otherwise false
     */
    private boolean asyncShowWebDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) {
        // Answers from opened child dialogs are acknowledged. Requests with this id are not meant
        // for this target.
        if( aEnvelope.isAnswer() ) {
            if( aEnvelope.getResultCode() == CResultCode.SUCCESS ) {
                mRunningMicroServices.put( aEnvelope.getMicroServiceId(), CRecordShowWebDialog.getDialogTargetAddress( aRecord, null ) );
            }
            return true;
        }
        return false;
    }


    /**
     * Handle CRecordWebNotifyDialogDismissed
     *
     * @param aEnvelope     the container holding a CRecordWebNotifyDialogDismissed
     * @param aRecord       the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncNotifyDialogDismissed( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            return false;
        }

        // The pending selection is dropped on every dismissal; only the add-role result sets it
        // again.
        mNextRole = null;
        // With a missing reason (-1), or any reason other than 0 and 1, nothing happens beyond
        // acknowledging the message.
        int reason = CRecordWebNotifyDialogDismissed.getReason( aRecord, -1 );
        if( reason == 0 ) {         // OKAY
            IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId( aRecord, null );
            mRunningMicroServices.remove( microserviceId );
            CStringProperties results = CRecordWebNotifyDialogDismissed.getResults( aRecord, null );

            if( MICRO_SERVICE_EDIT_ROLE.equals( microserviceId ) ) {
                // After editing, the role fields are reloaded; the rights are unchanged.
                sendGetRoleData( mRole.getId() );
            }

            if( MICRO_SERVICE_GRANT_RIGHTS.equals( microserviceId ) ||
                    MICRO_SERVICE_REVOKE_RIGHTS.equals( microserviceId )) {
                // Grant and revoke change only the rights, so only the rights list is reloaded.
                sendGetRightsForRole( mRole.getId() );
            }

            else if( MICRO_SERVICE_ADD_ROLE.equals( microserviceId ) ) {
                sendGetAllRoles();
                // The add dialog reports the new role under "roleId". It is selected once the
                // rebuilt table arrives.
                mNextRole = results.get( "roleId" );
            }

            else if( MICRO_SERVICE_YES_NO.equals( microserviceId ) ) {
                // Only the exact value "yes" deletes. Any other value, including none, leaves the
                // role in place.
                String yesOrNo = results.get( "result" );
                if( "yes".equals( yesOrNo ) ) {
                    sendDeleteRole();
                }
            }
        }

        else if( reason == 1 ) {        // ERROR
            // An error in a child dialog also ends this dialog with the same reason. Other reasons
            // leave this dialog open.
            finish( reason );
        }

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Handle CRecordUserDbDeleteRole
     *
     * @param aEnvelope         the container holding a CRecordUserDbDeleteRole
     * @param aRecord           the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException   if processing fails
     */
    private boolean asyncDeleteRole( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            int resultCode = aEnvelope.getResultCode();
            if( resultCode == CResultCode.SUCCESS ) {
                // The list is reloaded. Since mNextRole was cleared on dismissal, createRoleTable
                // then selects the first role.
                sendGetAllRoles();
            } else if( resultCode == CResultCode.UNKNOWN_SESSION_TOKEN ) {
                finish( CWebDialogApi.REASON_ERROR );
            }
            return true;
        }
        return false;
    }


    /**
     * Load the templates and build the role table for the left side of the dialog.
     *
     * @throws CException       if anything fails
     */
    private void createRoleTable() throws CException {
        // The templates are loaded from the classpath again on every rebuild.
        String main = CUtilJson.loadJson( getClass(), "/html/00311_main.html" );
        String table = CUtilJson.loadJson( getClass(), "/html/00311_table.html" );
        String row = CUtilJson.loadJson( getClass(), "/html/00311_row.html" );

        // Each row is inserted in front of the {row} marker, which stays at the end. This keeps
        // the sorted order: roles [a, b] give "row(a) row(b) {row}", and the marker is removed
        // afterwards.
        String entireTable = table;

        for( String roleId : mSortedRoleList ) {
            String currentRow = row;
            // Role ids are escaped so characters like < or & cannot change the markup.
            currentRow = CUtilString.replaceAllOccurrences( currentRow, "{role_id}", escapeHtml( roleId ) );
            entireTable = CUtilString.insertBeforeFirstOccurrence( entireTable, "{row}", currentRow );
        }
        entireTable = CUtilString.replaceFirstOccurrence( entireTable, "{row}", "" );
        main = CUtilString.replaceFirstOccurrence( main, "{table_roles}", entireTable );
        // This replaces the whole content of the parent widget, which drops any earlier row
        // highlight.
        mWebApi.setInnerHtml( mParentWidgetId, main );
        // The table element is new after each rebuild, so the row listener is added again.
        mWebApi.addTableRowListener( ID_TABLE_ROLES );

        // Without a pending role, the first role in sorted order is selected. An empty list
        // selects nothing.
        if( mNextRole == null  &&  !mSortedRoleList.isEmpty() ) {
            mNextRole = mSortedRoleList.get( 0 );
        }

        if( CUtilString.isValid( mNextRole ) ) {
            sendGetRoleData( mNextRole );
            sendGetRightsForRole( mNextRole );
            markRoleActive( mNextRole );
        }
    }


    /**
     * Request data for the given role ID
     *
     * @param aId                      the id of the role which data is needed
     *
     * @throws CException       if anything fails
     */
    private void sendGetRoleData( @NotNull String aId ) throws CException {
        CRecord record = CRecordUserDbGetRoleRecord.create();
        CRecordUserDbGetRoleRecord.setRoleId( record, aId );
        sendMessageToSessionManager( record );
    }


    /**
     * Send a session message
     * <p>
     * This method will be called by all methods in this class for
     * session requests. It sends the request to the user database if known
     * or alternatively to the session manager micro service.
     * <p>
     * The calling method needs only to build the request.
     *
     * @param aRecord           the record to send
     *
     * @throws CException       if anything fails
     */
    private void sendMessageToSessionManager( @NotNull final CRecord aRecord ) throws CException {
        final CEnvelope env;
        // A direct address is used once a user-db answer has been seen; the session token is
        // attached in both cases.
        if( mUserDbAddress != null ) {
            env = CEnvelope.forSingleTarget( mUserDbAddress );
        } else {
            env = CEnvelope.forMicroService( CConstantsSession.MICRO_SERVICE_ID );
        }
        env.setSessionToken( mSessionToken );
        sendRequest( env, aRecord );
    }


    /**
     * Request all known roles from the user database through the session manager.
     *
     * @throws CException       if anything fails
     */
    private void sendGetAllRoles() throws CException {
        CRecord record = CRecordUserDbGetRoleList.create();
        sendMessageToSessionManager( record );
    }


    /**
     * Remove the active mark from the row of the current role
     *
     * @throws CException       if anything fails
     */
    private void markCurrentRoleInactive() throws CException {
        // The selector expects each row element to carry the id row_ followed by the role id, for
        // example #row_admin.
        mWebApi.removeClassFromElement( "#row_" + mRole.getId(), "uk-active" );
    }


    /**
     * Mark the current role as active in the role list
     *
     * @param aRoleId               the id of the active row
     *
     * @throws CException       if anything fails
     */
    private void markRoleActive( @NotNull String aRoleId ) throws CException {
        mWebApi.addClassToElement( "#row_" + aRoleId, "uk-active" );
    }


    /**
     * Request the rights associated with the given role
     *
     * @param aRoleId                  the ID of the hilited role
     *
     * @throws CException       if anything fails
     */
    private void sendGetRightsForRole( @NotNull String aRoleId ) throws CException {
        CRecord record = CRecordUserDbGetRightListForRole.create();
        CRecordUserDbGetRightListForRole.setRoleId( record, aRoleId );
        sendMessageToSessionManager( record );
    }


    /**
     * Delete the currently active role
     *
     * @throws CException       if anything fails
     */
    private void sendDeleteRole() throws CException {
        // This deletes the role loaded last, which is the one named in the yes/no question.
        String id = mRole.getId();
        CRecord record = CRecordUserDbDeleteRole.create();
        CRecordUserDbDeleteRole.setRoleId( record, id );
        sendMessageToSessionManager( record );
    }


    /**
     * Show the data of the currently selected role in the right part of the
     * dialog.
     *
     * @param aRole             the role to show
     *
     * @throws CException       if anything fails
     */
    private void showRole( @NotNull CRole aRole ) throws CException {
        // Every field is escaped before insertion. The created line reads, for example, "<time> by
        // <user>".
        mWebApi.setInnerHtml( ID_00311_ROLE_ID, escapeHtml( aRole.getId() ) );
        mWebApi.setInnerHtml( ID_00311_DESCRIPTION, escapeHtml( aRole.getDescription() ) );
        mWebApi.setInnerHtml( ID_00311_CREATED_BY, escapeHtml( aRole.getTimeCreated() + " by " + aRole.getCreatedByUser() ) );
    }


    /**
     * Encode the given text so that it is shown as plain text inside html.
     *
     * @param aText             the text to encode
     *
     * @return the encoded text, or null if the given text is null
     */
    private static String escapeHtml( String aText ) {
        // Null passes through unchanged rather than becoming an empty text.
        if( aText == null ) {
            return null;
        }
        // The 16 extra characters leave room for a few entities before the builder grows: "a<b"
        // becomes "a&lt;b", three characters longer.
        StringBuilder sb = new StringBuilder( aText.length() + 16 );
        for( int i = 0; i < aText.length(); i++ ) {
            char c = aText.charAt( i );
            switch( c ) {
                case '&':   sb.append( "&amp;" );   break;
                case '<':   sb.append( "&lt;" );    break;
                case '>':   sb.append( "&gt;" );    break;
                case '"':   sb.append( "&quot;" );  break;
                // Single and double quotes are both escaped, so the text stays intact inside
                // either kind of quoted attribute.
                case '\'':  sb.append( "&#39;" );   break;
                default:    sb.append( c );         break;
            }
        }
        return sb.toString();
    }


    /**
     * Show the rights of the currently selected role in the right part of the
     * dialog.
     *
     * @param aRights                  list of rights to be shown
     *
     * @throws CException       if anything fails
     */
    private void showRole( @NotNull List<CRight> aRights ) throws CException {
        StringBuilder sb = new StringBuilder( 1000 );
        sb.append( "<ul class=\"uk-list uk-list-circle\">" );
        for( CRight right : aRights ) {
            // Each right is shown by its toString(), escaped like all other text.
            sb.append( "<li>" ).append( escapeHtml( String.valueOf( right ) ) ).append( "</li>" );
        }
        sb.append( "</ul>" );
        mWebApi.setInnerHtml( ID_RIGHTS, sb.toString() );
    }


    /**
     * Open the edit role dialog for the current role
     *
     * @throws CException       if anything fails
     */
    private void openDialogEditRole() throws CException {
        if( mRole == null ) {
            return;
        }
        CStringProperties params = new CStringProperties();
        params.put( "roleId", mRole.getId() );
        // All child dialogs are shown in the same modal container.
        mWebDialogApi.showWebDialog( MICRO_SERVICE_EDIT_ROLE, mSessionToken, "id_00300_modal", params );
    }


    /**
     * Open the add role dialog
     *
     * @throws CException       if anything fails
     */
    private void openDialogAddRole() throws CException {
        // The add dialog needs no role, so no parameters are passed.
        mWebDialogApi.showWebDialog( MICRO_SERVICE_ADD_ROLE, mSessionToken, "id_00300_modal", null );
    }


    /**
     * Grant one or more rights to the given role
     *
     * @param aRoleId               id of the role to change
     *
     * @throws CException       if anything fails
     */
    private void openDialogGrantRights( @NotNull String aRoleId ) throws CException {
        CStringProperties params = new CStringProperties();
        params.put( "roleId", aRoleId );
        mWebDialogApi.showWebDialog( MICRO_SERVICE_GRANT_RIGHTS, mSessionToken, "id_00300_modal", params );
    }


    /**
     * Open the dialog to revoke rights from the given role
     *
     * @param aRoleId               id of the role to change
     *
     * @throws CException       if anything fails
     */
    private void openDialogRevokeRights( @NotNull String aRoleId ) throws CException {
        CStringProperties params = new CStringProperties();
        params.put( "roleId", aRoleId );
        mWebDialogApi.showWebDialog( MICRO_SERVICE_REVOKE_RIGHTS, mSessionToken, "id_00300_modal", params );
    }


    /**
     * Open the yes/no dialog with the given message
     *
     * @param aMessage any message to be presented
     *
     * @throws CException       if anything fails.
     */
    private void openDialogYesNo( String aMessage ) throws CException {
        CStringProperties params = new CStringProperties();
        params.put( "message", aMessage );
        mWebDialogApi.showWebDialog( MICRO_SERVICE_YES_NO, mSessionToken, "id_00300_modal", params );
    }


    /**
     * Finish everything
     *
     * @param aReason           the reason why this dialog was dismissed
     *
     * @throws CException       if anything fails
     */
    private void finish( int aReason ) throws CException {
        // First dismiss all dialogs from here
        for( CTargetAddress address : mRunningMicroServices.values() ) {
            // Each running child dialog gets a one-way dismiss notification; no answer is awaited.
            CEnvelope env = CEnvelope.forSingleTarget( address );
            CRecord record = CRecordWebDismissDialog.create();
            sendNotification( env, record );
        }

        // Then notify the owner of this dialog,
        // no results are sent with the notification

        mWebDialogApi.notifyDismissed( mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null );
        // Widget ownership is released before the target is deregistered. After this, no messages
        // reach this dialog.
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
