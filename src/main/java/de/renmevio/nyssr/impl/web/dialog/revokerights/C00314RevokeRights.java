package de.renmevio.nyssr.impl.web.dialog.revokerights;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick1;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRevokeRightFromRole;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * WebApp dialog to revoke rights from a role
 */
class C00314RevokeRights extends CTarget
{
    // remoteskin html file names
    private final static String HTML_00314_MAIN     = "/html/00314_main.html";

    // id to find CSS with reference in HTML code
    private final static String STYLE_SHEET_ID      = "id_00314_css";

    // members
    private final byte[]                            mSessionToken;
    private final CTargetAddress                    mClientTargetAddress;
    private final CTargetAddress                    mOwnerTargetAddress;
    private final String                            mRoleId;
    private       CWebApi                           mWebApi;
    private       CWebDialogApi                     mWebDialogApi;

    // HTML fixed ids
    private final static String ID_INDEX_MODAL          = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    private final static String ID_00314_MODAL           = "id_00314_modal";
    private final static String ID_00314_CANCEL          = "id_00314_cancel";
    private final static String ID_00314_SAVE            = "id_00314_save";
    private final static String ID_00314_SELECT          = "id_00314_select";
    /**
     * Only these two get registered as widgets; the select is read only as a value sent with the
     * save click.
     */
    private final static String WIDGETS[] = { ID_00314_CANCEL, ID_00314_SAVE };

    // local variables
    private       CTargetAddress                    mUserDbAddress; // when first answer from userdb arrives
    /**
     * A TreeSet keeps the rights sorted and without duplicates, so the dialog lists them in a
     * stable order.
     */
    private final TreeSet<CRight>                   mRoleRights = new TreeSet<>();  // rights of the role, fetched from the user db

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     *  constructor
     *  init all message handlers
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    public C00314RevokeRights(byte[]              aSessionToken,
                              @NotNull CTargetAddress aClientTargetAddress,
                              @NotNull CTargetAddress aOwnerTargetAddress,
                              @NotNull String         aRoleId )
    {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress  = aOwnerTargetAddress;
        mRoleId              = aRoleId;

        // register
        addMessageHandler( CRecordStartTarget.ID,               this::asyncStartTarget );
        addMessageHandler( CRecordWebDismissDialog.ID,          this::asyncWebDismissDialog );
        addMessageHandler( CRecordWebNotifyClick1.ID,           this::asyncWebNotifyClick1  );
        addMessageHandler( CRecordWebNotifyClick2.ID,           this::asyncWebNotifyClick2 );
        addMessageHandler( CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole );
        addMessageHandler( CRecordUserDbRevokeRightFromRole.ID, this::asyncUserDbRevokeRightFromRole );
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * after target registered, request the role rights (the answer shows the dialog)
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        // Only requests are handled here; an answer with this id is not processed.
        if( aEnvelope.isAnswer() ) return false;

        // Register at client to manage the widgets
        mWebApi       = new CWebApi( this, mClientTargetAddress );
        // Both APIs must exist before the rights request goes out, because its answer calls
        // showDialog() and finish(), which use them.
        mWebDialogApi = new CWebDialogApi( this, mClientTargetAddress );

        // send request to userDb for role rights
        sendGetRightsForRole( mRoleId ); // answer will do showDialog()


        // register widgets
        mWebApi.registerWidgets( WIDGETS );
        aEnvelope.setResultSuccess();
        return true;
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * dialog (on client) dismissed
     * finish the target
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncWebDismissDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() ) return false;

        // Each way of closing passes its own reason: 3 for a client dismiss, 2 for cancel, 1 for
        // an error, 0 for a successful revoke.
        finish( CWebDialogApi.REASON_CANCELED_BY_OWNER );
        aEnvelope.setResultSuccess();
        return true;
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * clicked save button
     * send the selected rights to the user db to revoke them from the role
     * no values means the dialog is finished with error
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncWebNotifyClick1( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() ) return false;

        // get the values of the selection
        final CStringProperties values = CRecordWebNotifyClick1.getValues( aRecord, null );
        // With no values at all the dialog ends with reason 1. With values but an empty selection
        // nothing is sent and the dialog stays open.
        if( values != null )
        {
            final String rightsText = values.get( ID_00314_SELECT, "" );
            if( (rightsText != null) && !rightsText.isEmpty() )
            {
                // The select sends the option values. The browser has already decoded the entities
                // written by escapeHtml, so these are the plain right strings.
                final String[] rights = CUtilStringArray.fromString( rightsText );
                sendRevokeRights( mRoleId, rights );
            }
        }
        else finish( CWebDialogApi.REASON_ERROR ); // send dialog error

        aEnvelope.setResultSuccess();
        return true; // record processed, mesasge envelope complete
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     * clicked cancel button
     * send dialog dismiss
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncWebNotifyClick2( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() ) return false;

        finish( CWebDialogApi.REASON_CANCELED_BY_USER );
        aEnvelope.setResultSuccess();
        return true; // record processed, mesasge envelope complete
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     * the rights of the role arrived
     * if success, show the dialog with the rights
     * else finish with error
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncGetRightListForRole( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        // Only answers to this target's own request are expected; a request with this id is not
        // handled.
        if( aEnvelope.isAnswer() )
        {
            // save sender address of the answer, following requests go to this user DB
            mUserDbAddress = aEnvelope.getSender();

            if( aEnvelope.getResult().isSuccess() )
            {
                final CRecord[] rightRecords = CRecordUserDbGetRightListForRole.getRights( aRecord, null );

                // Clearing first stops a repeated answer from merging with earlier rights. A null
                // list still shows the dialog, with no options.
                mRoleRights.clear();
                if( rightRecords != null )
                {
                    for( CRecord rightRecord : rightRecords )
                    {
                        CRight right = CRight.fromRecord( rightRecord );
                        mRoleRights.add( right );
                    }
                }

                showDialog(); // open modal dialog at client with all rights of  selected role
            }
            else finish( CWebDialogApi.REASON_ERROR ); // send error dialog result

            return true; // record processed, mesasge envelope complete
        }

        return false;
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     * processed remove role rights
     * checks result
     * error -> finish with error
     * success -> store sender address and finish with success
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncUserDbRevokeRightFromRole( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            // Only code 0 counts as success; any other code ends the dialog with reason 1.
            final int resultCode = aEnvelope.getResultCode();

            if( resultCode == CResultCode.SUCCESS )
            {
                // success answer from userDb
                mUserDbAddress = aEnvelope.getSender();
                finish( CWebDialogApi.REASON_SUCCESS );
            }
            else
            {
                finish( CWebDialogApi.REASON_ERROR );
            }

            return true;
        }

        return false;
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     *  send the dialog html to client
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private void showDialog() throws CException
    {
        mWebApi.addCss( STYLE_SHEET_ID, CUtilJson.loadJson( getClass(), "/html/00314.css" ));
        // Removing the modal before inserting the HTML keeps a second showDialog() from leaving
        // two modals with the same id.
        mWebApi.removeElement( ID_00314_MODAL );  // close previous modal when opened again

        // init html main file
        String myMain  = CUtilJson.loadJson( getClass(), HTML_00314_MAIN );
        // The role id is escaped because it is inserted into markup taken from the HTML file.
        myMain = CUtilString.replaceAllOccurrences( myMain, "{role_id}", escapeHtml( mRoleId ) );

        // add rows
        for( CRight right : mRoleRights )
        {
            final String text = escapeHtml( String.valueOf( right ) );
            final String option = "<option value='" + text + "'>" + text + "</option>";
            // The "{row}" marker stays in place after each insert, so options are appended in set
            // order. With rights A and B the text becomes
            // "<option…>A</option><option…>B</option>{row}".
            myMain = CUtilString.insertBeforeFirstOccurrence( myMain, "{row}", option );
        }

        // clear space remaining
        myMain = CUtilString.replaceFirstOccurrence( myMain, "{row}", "" );
        mWebApi.setInnerHtml( ID_INDEX_MODAL, myMain );
        mWebApi.showModal( ID_00314_MODAL );
        // Clicking save sends the current value of the select along with it, and
        // asyncWebNotifyClick1 reads that value.
        mWebApi.addClickListener1( ID_00314_SAVE, new String[] { ID_00314_SELECT } );
        mWebApi.addClickListener2( new String[] { ID_00314_CANCEL } );
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     *  helpers
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    // escape text for use in html content and quoted attributes
    private static String escapeHtml( @NotNull String aText )
    {
        // The output is at least as long as the input, so the input length is a lower bound for
        // the capacity.
        final StringBuilder sb = new StringBuilder( aText.length() );
        for( int i = 0; i < aText.length(); i++ )
        {
            final char c = aText.charAt( i );
            switch( c )
            {
                case '&':  sb.append( "&amp;" );  break;
                case '<':  sb.append( "&lt;" );   break;
                case '>':  sb.append( "&gt;" );   break;
                // Both quote kinds are escaped because the text is put inside a single-quoted
                // value attribute. For example, "it's" becomes "it&#39;s".
                case '\'': sb.append( "&#39;" );  break;
                case '"':  sb.append( "&quot;" ); break;
                default:   sb.append( c );
            }
        }
        return sb.toString();
    }

    private void sendGetRightsForRole( @NotNull String aRoleId ) throws CException
    {
        CRecord record = CRecordUserDbGetRightListForRole.create();
        CRecordUserDbGetRightListForRole.setRoleId( record, aRoleId );
        sendMessageToSessionManager( record );
    }


    private void sendRevokeRights( @NotNull String aRoleId, @NotNull String @NotNull [] aRights  ) throws CException
    {
        CRecord record = CRecordUserDbRevokeRightFromRole.create();
        CRecordUserDbRevokeRightFromRole.setRoleId( record, aRoleId );
        CRecordUserDbRevokeRightFromRole.setRightIds( record, aRights );
        sendMessageToSessionManager( record );
    }

    private void sendMessageToSessionManager( @NotNull CRecord aRecord ) throws CException
    {
        final CEnvelope env;

        // The first request goes to the microservice as a whole. Once an answer has named the
        // sender, requests are pinned to that instance, so the revoke reaches the user DB that
        // listed the rights.
        if( mUserDbAddress != null )
        {                               // when not first request but following ones than send request to this address
            env = CEnvelope.forSingleTarget( mUserDbAddress );
        }
        else
        {                                               // when first send request to any service of  microservice type
            env = CEnvelope.forMicroService( CConstantsSession.MICRO_SERVICE_ID );
        }

        // Every request carries the session token received with the opening request.
        env.setSessionToken( mSessionToken );
        sendRequest( env, aRecord );
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     *  called than dialog processed
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private void finish( int aReason ) throws CException
    {
        // The client-side CSS and modal are removed first, then the owner is told the reason and
        // role id. Widgets and this target are deregistered last, after all messages to the client
        // and owner are sent.
        mWebApi.removeCss( STYLE_SHEET_ID );
        mWebApi.removeElement( ID_00314_MODAL );
        final CStringProperties sp = new CStringProperties();
        sp.put( "roleId", mRoleId );
        mWebDialogApi.notifyDismissed( mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, sp );
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
