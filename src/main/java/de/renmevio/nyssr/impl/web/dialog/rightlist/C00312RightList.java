/*
 * Runs one right-list dialog per session. It lists the rights from the user database in an HTML
 * table, shows the selected right's id and description, and opens child dialogs to edit, add or
 * delete a right. On start it creates the web APIs toward the client and requests the full list.
 * The list answer renders the table and selects a row, which sends a single-right request; that
 * answer fills the detail fields. Clicks arrive as notifications, and the dismissal notifications
 * of child dialogs trigger reloads or a delete. Its handlers share mRight, mNextRight and
 * mUserDbAddress, and finish dismisses the children, notifies the owner and deregisters.
 */
package de.renmevio.nyssr.impl.web.dialog.rightlist;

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
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

class C00312RightList extends CTarget {

    /**
     * Micro service ids of the three child dialogs. asyncNotifyDialogDismissed compares a
     * dismissed dialog's id against them to choose what to do next.
     */
    private static final IId    MICRO_SERVICE_EDIT_RIGHT = CIdFactory.fromObject( "NY_WebDialogEditRight_00304" );
    private static final IId    MICRO_SERVICE_ADD_RIGHT = CIdFactory.fromObject( "NY_WebDialogAddRight_00305" );
    private static final IId    MICRO_SERVICE_YES_NO = CIdFactory.fromObject( "NY_WebDialogYesNo_00001" );
    /**
     * Attached to every request to the session manager and passed to every child dialog this
     * target opens.
     */
    private final byte[]        mSessionToken;
    private final CTargetAddress    mClientTargetAddress;
    private final CTargetAddress    mOwnerTargetAddress;
    private final String        mParentWidgetId;
    /**
     * Created only in asyncStartTarget, so the rendering and finishing paths rely on the start
     * request having been handled first.
     */
    private CWebApi             mWebApi;
    private CWebDialogApi       mWebDialogApi;
    /**
     * Child dialog addresses keyed by micro service id. An entry is added when a show answer
     * succeeds and removed on a reason-0 dismissal; a second dialog with the same id overwrites
     * the earlier entry.
     */
    private final Map<IId, CTargetAddress> mRunningMicroServices = new HashMap<>( 10 );

    // web parts
    private static final String ID_00312_DESCRIPTION = "id_00312_description";
    private static final String ID_00312_RIGHT_ID    = "id_00312_right_id";
    private static final String ID_TABLE_RIGHTS     = "id_00312_table_rights";
    private static final String ID_EDIT_RIGHT       = "id_00312_edit_right";
    private static final String ID_DELETE_RIGHT     = "id_00312_delete_right";
    private static final String ID_ADD_RIGHT        = "id_00312_add_right";
    private static final String ID_MODAL            = "id_00300_modal";
    /**
     * Registered with the client on start so that clicks on these widgets come back as click
     * notifications.
     */
    private static final String[] WIDGETS = {
        ID_EDIT_RIGHT,
        ID_DELETE_RIGHT,
        ID_ADD_RIGHT
    };
    /**
     * Null until the first successful user database answer. After that, requests go straight to
     * that sender instead of by micro service id.
     */
    private                 CTargetAddress mUserDbAddress;
    /**
     * Kept in CRight's natural order, and its first entry is the default selection when no next
     * right is pending.
     */
    private List<CRight>    mSortedRightList = new ArrayList<>();
    /**
     * The right shown in the detail fields. Only a successful single-right answer sets it, and the
     * edit and delete actions read it.
     */
    private CRight          mRight;
    /**
     * Right id to select on the next table render. It is cleared at the start of every
     * dialog-dismissed notification.
     */
    private String          mNextRight;


    /**
     * Registers one handler per record id. Notification handlers return false for answers, and
     * answer handlers return false for requests, so neither consumes the other kind.
     */
    public C00312RightList( byte[] aSessionToken,
                            @NotNull CTargetAddress aClientTargetAddress,
                            @NotNull CTargetAddress aOwnerTargetAddress,
                            @NotNull String aParentWidgetId )
    {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mParentWidgetId = aParentWidgetId;
        addMessageHandler( CRecordStartTarget.ID,               this::asyncStartTarget );
        addMessageHandler( CRecordWebDismissDialog.ID,          this::asyncWebDismissDialog );
        addMessageHandler( CRecordWebNotifyClick2.ID,           this::asyncWebNotifyClick2 );
        addMessageHandler( CRecordUserDbGetRightList.ID,        this::asyncGetRightList );
        addMessageHandler( CRecordUserDbGetRightRecord.ID,      this::asyncGetRightRecord );
        addMessageHandler( CRecordWebNotifyTableRowClicked.ID,  this::asyncWebNotifyTableRowClicked );
        addMessageHandler( CRecordShowWebDialog.ID,             this::asyncShowWebDialog );
        addMessageHandler( CRecordWebNotifyDialogDismissed.ID,  this::asyncNotifyDialogDismissed );
        addMessageHandler( CRecordUserDbDeleteRight.ID,         this::asyncDeleteRight );
    }


    private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            return false;
        }

        // Both APIs address the client target; every later render or dialog call goes through
        // them.
        mWebApi = new CWebApi( this, mClientTargetAddress );
        mWebDialogApi = new CWebDialogApi( this, mClientTargetAddress );

        // The list answer arrives later and renders the table; widget registration does not wait
        // for it.
        sendGetAllRights();
        mWebApi.registerWidgets( WIDGETS );

        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncWebDismissDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            return false;
        }

        finish( CWebDialogApi.REASON_CANCELED_BY_OWNER );

        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncWebNotifyClick2( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            return false;
        }

        // The null check guards the switch, since a Java switch on a null String throws
        // NullPointerException.
        String id = CRecordWebNotifyClick2.getId( aRecord, null );

        CUtilCheck.checkNotNullEx( id,  "Missing id on onClick" );

        switch( id )
        {
        case ID_EDIT_RIGHT:
            openDialogEditRight();
            break;

        case ID_ADD_RIGHT:
            openDialogAddRight();
            break;

        case ID_DELETE_RIGHT:
            // A delete click only asks for confirmation, and only once a right has been loaded.
            // The delete request is sent when the yes/no dialog comes back with "yes".
            if( mRight != null )
            {
                openDialogYesNo( "Would you like to delete right " + mRight.getId() + "?" );
            }
            break;

        // Clicks on any other id are acknowledged without action.
        default:
        }

        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncGetRightList( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            if( aEnvelope.getResult().isSuccess() )
            {
                // Remembering the sender makes every later request go directly to that user
                // database target.
                mUserDbAddress = aEnvelope.getSender();

                CRecord[] rightRecords = CRecordUserDbGetRightList.getRights( aRecord, null );
                ArrayList<CRight> rightList = new ArrayList<>();
                // When the answer carries no rights array, mSortedRightList keeps its previous
                // content and the table is rebuilt from it.
                if( rightRecords != null )
                {
                    for( CRecord rightRecord : rightRecords )
                    {
                        CRight right = CRight.fromRecord( rightRecord );
                        rightList.add( right );
                    }

                    // sort right list
                    mSortedRightList = rightList.stream().sorted( CRight::compareTo ).collect( Collectors.toList() );
                }

                createRightTable();
            }
            else
            {
                // A failed list answer closes the whole dialog with REASON_ERROR.
                finish( CWebDialogApi.REASON_ERROR );
            }

            return true;
        }

        return false;
    }


    private boolean asyncGetRightRecord( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            if( aEnvelope.getResult().isSuccess() )
            {
                mUserDbAddress = aEnvelope.getSender();

                String id = CRecordUserDbGetRightRecord.getRightId( aRecord, null );
                String description = CRecordUserDbGetRightRecord.getDescription( aRecord, null );

                // Built from the id and description only, with false as the third argument.
                mRight = new CRight( id, description, false );
                showRight( mRight );
            }
            else
            {
                finish( CWebDialogApi.REASON_ERROR );
            }

            return true;
        }

        return false;
    }


    private boolean asyncWebNotifyTableRowClicked( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            return false;
        }

        String id = CRecordWebNotifyTableRowClicked.getId( aRecord, null );
        CUtilCheck.checkNotNullEx( id, "Missing id on NotifyTableRowClicked" );

        // The first data cell is taken as the right id. Missing or empty data just acknowledges
        // the click.
        String[] data = CRecordWebNotifyTableRowClicked.getData( aRecord, null );

        if( data != null  &&  data.length > 0 )
        {
            String rightId = data[ 0 ];

            // The old row is deselected only when a different row is clicked. Clicking the same
            // row keeps its highlight and requests its data again.
            if( mRight != null  &&  ! mRight.getId().equals(  rightId ) )
            {
                markCurrentRowInactive( mRight.getId() );
            }
            markRowActive( rightId );

            // mRight is not changed here; it changes when the answer reaches asyncGetRightRecord.
            sendGetRightData( rightId );
        }

        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncDeleteRight( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            int resultCode = aEnvelope.getResultCode();

            // Only success reloads the list. Since the preceding dismissal cleared mNextRight, the
            // new table then selects the first right.
            if( resultCode == CResultCode.SUCCESS )
            {
                // refresh right list
                mUserDbAddress = aEnvelope.getSender();
                sendGetAllRights();
            }

            return true;
        }

        return false;
    }


    /**
     * Answer to opening a child dialog. On success its address is kept under its micro service id,
     * so finish() can dismiss it.
     */
    private boolean asyncShowWebDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
    {
        if( aEnvelope.isAnswer() )
        {
            if( aEnvelope.getResultCode() == CResultCode.SUCCESS )
            {
                mRunningMicroServices.put( aEnvelope.getMicroServiceId(), CRecordShowWebDialog.getDialogTargetAddress( aRecord, null ) );
            }
            return true;
        }

        return false;
    }


    private boolean asyncNotifyDialogDismissed( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            return false;
        }

        // Cleared first so that only edit and add dismissals carry a selection into the next
        // render.
        mNextRight = null;
        // A missing reason reads as -1, which matches neither branch, so the notification is only
        // acknowledged.
        int reason = CRecordWebNotifyDialogDismissed.getReason( aRecord, -1 );

        if( reason == 0 )
        {
            // With reason 0 the child is dropped from the tracking map, and its results decide the
            // follow-up.
            IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId( aRecord, null );
            mRunningMicroServices.remove( microserviceId );

            CStringProperties   results = CRecordWebNotifyDialogDismissed.getResults( aRecord, new CStringProperties() );

            if( MICRO_SERVICE_EDIT_RIGHT.equals( microserviceId ) )
            {
                // request triggers a reload
                sendGetRightData( mRight.getId() );
                // Reloads the current right's details. The returned rightId is stored but the list
                // is not requested again, so it only applies at a later table render.
                mNextRight = results.get( "rightId" );
            }
            else if( MICRO_SERVICE_ADD_RIGHT.equals( microserviceId ) )
            {
                // request triggers a reload of right list
                sendGetAllRights();
                mNextRight = results.get( "rightId" );
                // The new row is highlighted now and again when the list answer rerenders the
                // table, because rendering replaces all rows.
                markRowActive( mNextRight );
            }
            else if( MICRO_SERVICE_YES_NO.equals( microserviceId ) )
            {
                String yesOrNo = results.get( "result" );

                // Only the exact string "yes" deletes; any other result or a missing one does
                // nothing.
                if( "yes".equals(  yesOrNo ) )
                {
                    // user pressed yes
                    sendDeleteRight();
                }
            }
        }
        else if( reason == 1 )
        {
            // Reason 1 also closes this dialog and passes the same reason on to the owner.
            finish( reason );
        }

        aEnvelope.setResultSuccess();
        return true;
    }


    private void createRightTable() throws CException
    {
        // The main template holds {table_rights}, the table template holds {row}, and the row
        // template holds {right_id}.
        String main  = CUtilJson.loadJson( getClass(), "/html/00312_main.html"     );
        String table = CUtilJson.loadJson( getClass(), "/html/00312_table.html"    );
        String row   = CUtilJson.loadJson( getClass(), "/html/00312_row.html"      );

        // Each row is inserted before the single {row} marker, so rows keep list order. For rights
        // A and B, "<t>{row}</t>" becomes "<t>A{row}</t>", then "<t>AB{row}</t>", and finally
        // "<t>AB</t>" once the marker is removed.
        String currentTable = table;
        for( CRight right : mSortedRightList )
        {
            String currentRow = row;

            // Every {right_id} in the row template gets the escaped text, so one value can fill
            // both a row id and a cell.
            currentRow = CUtilString.replaceAllOccurrences( currentRow, "{right_id}", escapeHtml( right.toString() ) );

            currentTable = CUtilString.insertBeforeFirstOccurrence( currentTable, "{row}", currentRow );
        }

        currentTable = CUtilString.replaceFirstOccurrence( currentTable, "{row}", "" );

        main = CUtilString.replaceFirstOccurrence( main, "{table_rights}", currentTable );

        // Replaces the parent widget's whole content, and then asks for row-click notifications on
        // the rights table.
        mWebApi.setInnerHtml( mParentWidgetId, main );
        mWebApi.addTableRowListener( ID_TABLE_RIGHTS );

        // With no pending selection the first sorted right is chosen. An empty list selects
        // nothing and leaves the detail fields unchanged.
        if( mNextRight == null  &&  ! mSortedRightList.isEmpty() )
        {
            CRight right = mSortedRightList.get( 0 );
            if( right != null )
            {
                mNextRight = right.getId();
            }
        }
        if( CUtilString.isValid( mNextRight ) )
        {
            // Loads the selected right's details and highlights its row.
            sendGetRightData( mNextRight );
            markRowActive( mNextRight );
        }
    }


    private void sendGetRightData( @NotNull String aId ) throws CException
    {
        CRecord record = CRecordUserDbGetRightRecord.create();
        CRecordUserDbGetRightRecord.setRightId( record, aId );
        sendMessageToSessionManager( record );
    }


    private void sendMessageToSessionManager( @NotNull CRecord aRecord ) throws CException
    {
        CEnvelope   env;

        // The first request goes by micro service id to whatever session manager serves it; later
        // ones go to the remembered sender.
        if( mUserDbAddress != null )
        {
            env = CEnvelope.forSingleTarget( mUserDbAddress );
        }
        else
        {
            env = CEnvelope.forMicroService( CConstantsSession.MICRO_SERVICE_ID );
        }
        env.setSessionToken( mSessionToken );
        sendRequest( env, aRecord );
    }


    private void sendGetAllRights() throws CException
    {
        CRecord record = CRecordUserDbGetRightList.create();
        sendMessageToSessionManager( record );
    }


    private void sendDeleteRight() throws CException
    {
        CRecord record = CRecordUserDbDeleteRight.create();
        // Deletes the right held in mRight, which the delete click required to be set before
        // opening the confirmation.
        CRecordUserDbDeleteRight.setRight( record, mRight.getId() );
        sendMessageToSessionManager( record );
    }


    private void showRight( @NotNull CRight aRight ) throws CException
    {
        // Both values go into the page as HTML, so they are escaped first.
        mWebApi.setInnerHtml( ID_00312_RIGHT_ID,        escapeHtml( aRight.getId() ) );
        mWebApi.setInnerHtml( ID_00312_DESCRIPTION,     escapeHtml( aRight.getDescription() ) );
    }


    /**
     * Null is returned as null. The five HTML-significant characters become entities, for example
     * "a<b" becomes "a&lt;b". The extra 16 capacity leaves room for a few expansions.
     */
    private static String escapeHtml( String aText )
    {
        if( aText == null )
        {
            return null;
        }
        StringBuilder sb = new StringBuilder( aText.length() + 16 );
        for( int i = 0; i < aText.length(); i++ )
        {
            char c = aText.charAt( i );
            switch( c )
            {
            case '&':  sb.append( "&amp;" );  break;
            case '<':  sb.append( "&lt;" );   break;
            case '>':  sb.append( "&gt;" );   break;
            case '"':  sb.append( "&quot;" ); break;
            case '\'': sb.append( "&#39;" );  break;
            default:   sb.append( c );
            }
        }
        return sb.toString();
    }


    private void openDialogEditRight() throws CException
    {
        // show edit right dialog
        if( mRight == null )
        {
            // Editing needs a loaded right, because its id is passed to the child dialog as
            // rightId.
            return;
        }
        CStringProperties params = new CStringProperties();
        params.put(  "rightId", mRight.getId() );
        mWebDialogApi.showWebDialog( MICRO_SERVICE_EDIT_RIGHT, mSessionToken, ID_MODAL, params );
    }


    private void openDialogAddRight() throws CException
    {
        // show add right dialog
        mWebDialogApi.showWebDialog( MICRO_SERVICE_ADD_RIGHT, mSessionToken, ID_MODAL, null );
    }


    private void openDialogYesNo( String aMessage ) throws CException
    {
        // show yes/no dialog for delete
        CStringProperties params = new CStringProperties();
        // The yes/no dialog receives the question text under "message".
        params.put(  "message", aMessage );
        mWebDialogApi.showWebDialog( MICRO_SERVICE_YES_NO, mSessionToken, ID_MODAL, params );
    }


    private void markCurrentRowInactive( @NotNull String aRightId ) throws CException
    {
        // Rows are found by the CSS selector "#row_" plus the right id; for example, right "admin"
        // becomes "#row_admin".
        mWebApi.removeClassFromElement( "#row_" + aRightId, "uk-active" );
    }


    private void markRowActive( @NotNull String aRightId ) throws CException
    {
        mWebApi.addClassToElement( "#row_" + aRightId, "uk-active" );
    }


    /**
     * Sends a dismiss notification to every tracked child, reports aReason to the owner under this
     * package's micro service id, then gives up widget ownership and deregisters this target.
     */
    private void finish( int aReason ) throws CException
    {
        // close all running microservices
        for( CTargetAddress address : mRunningMicroServices.values() )
        {
            CEnvelope env = CEnvelope.forSingleTarget( address );
            CRecord record = CRecordWebDismissDialog.create();

            sendNotification( env, record );
        }

        // notify the owner
        mWebDialogApi.notifyDismissed( mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null );

        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }

}
