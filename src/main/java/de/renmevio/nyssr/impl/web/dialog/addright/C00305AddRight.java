package de.renmevio.nyssr.impl.web.dialog.addright;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.login.records.CRecordSessionCreateRight;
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
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
 * The modal dialog that allows to add a new right.
 */
class C00305AddRight extends CTarget {
    /**
     * The session token the dialog was opened with; sendAddRight sends it along.
     */
    private final byte[] mSessionToken;
    /**
     * The target where the modal dialog takes its data from.
     */
    private final CTargetAddress mClientTargetAddress;
    /**
     * The target that waits on the modal dialog to be dismissed.
     */
    private final CTargetAddress mOwnerTargetAddress;
    /**
     * The interface to the web-client.
     */
    private CWebApi mWebApi;
    /**
     * Used only in finish, to tell the owner target that the dialog is gone.
     */
    private CWebDialogApi mWebDialogApi;
    /**
     * The ID of the dialogs index element.
     */
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    /**
     * The ID of the dialogs root element.
     */
    private static final String ID_00305_MODAL = "id_00305_modal";
    /**
     * The element IDs below belong to the dialog markup loaded in showDialog.
     */
    private static final String ID_00305_CANCEL = "id_00305_cancel";
    private static final String ID_00305_SAVE = "id_00305_save";
    private static final String ID_00305_RIGHT_ID = "id_00305_right_id";
    private static final String ID_00305_DESCRIPTION = "id_00305_description";
    private static final String ID_00305_RIGHT_ID_ALERT = "id_00305_right_id_alert";

    /**
     * Only these two buttons are registered as widgets when the dialog starts.
     */
    private static final String[] WIDGETS = {
    ID_00305_CANCEL,
    ID_00305_SAVE
    };
    /**
     * The default constructor.
     *
     * @param aSessionToken the session token of the user who opened the dialog.
     * @param aClientTargetAddress the target where the modal dialog takes its
     * data from.
     * @param aOwnerTargetAddress the target that waits on the modal dialog to
     * be dismissed.
     */
    public C00305AddRight( final byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress, @NotNull CTargetAddress aOwnerTargetAddress ) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        // Every handler except asyncSessionCreateRight ignores answers and acts only on requests.
        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler( CRecordWebDismissDialog.ID, this::asyncWebDismissDialog );
        addMessageHandler( CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1 );
        addMessageHandler( CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2 );
            addMessageHandler( CRecordSessionCreateRight.ID, this::asyncSessionCreateRight );
}

    /**
     *  Called when the target is started.
     * @param aEnvelope the envelope which contains the request.
     * @param aRecord the record which contains the request parameters.
     * @return <code>true</code> if the envelope was handled.
     * @throws CException on any failure.
     */
    private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) return false;
        // Both web interfaces are built here, not in the constructor, so they stay null until the
        // start request arrives.
        mWebApi = new CWebApi( this, mClientTargetAddress );
        mWebDialogApi = new CWebDialogApi( this, mClientTargetAddress );
        mWebApi.registerWidgets( WIDGETS );

        showDialog();
        aEnvelope.setResultSuccess();

        return true;
    }


    /**
     * Called when the dialog was dismissed.
     *
     * @param aEnvelope the envelope which contains the request.
     * @param aRecord the record which contains the request parameters.
     * @return <code>true</code> if the envelope was handled.
     * @throws CException on any failure.
     */
    private boolean asyncWebDismissDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) return false;

        // Reason 3 marks a dismissal from the client. The other reasons used in this class are 0
        // (right created), 1 (click without values) and 2 (cancel).
        finish( CWebDialogApi.REASON_CANCELED_BY_OWNER );

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Called when the save button was clicked.
     *
     * @param aEnvelope the envelope which contains the request.
     * @param aRecord the record which contains the request parameters.
     * @return <code>true</code> if the envelope was handled.
     * @throws CException on any failure.
     */
    private boolean asyncWebNotifyClick1( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) return false;

        boolean errors = false;
        // The values come from the fields named in addClickListener1, the right ID and the
        // description.
        CStringProperties values = CRecordWebNotifyClick1.getValues( aRecord, null );
        if( values != null ) {
            String rightId = values.get( ID_00305_RIGHT_ID, "" );
            // An empty ID and an ID containing a space both show an alert under the ID field, and
            // nothing is sent. On such an error the right keeps whatever ID an earlier click had
            // accepted.
            if( CUtilString.isEmpty( rightId ) ) {
                // Only the first "{message}" in the alert template is replaced.
                String alert = CUtilJson.loadJson( getClass(), "/html/00305_alert.html" );
                alert = CUtilString.replaceFirstOccurrence( alert, "{message}", "ID is empty." );
                mWebApi.setInnerHtml( ID_00305_RIGHT_ID_ALERT, alert );
                errors = true;
            } else if( rightId.contains( " " ) ) {
                String alert = CUtilJson.loadJson( getClass(), "/html/00305_alert.html" );
                alert = CUtilString.replaceFirstOccurrence( alert, "{message}", "ID contains spaces." );
                mWebApi.setInnerHtml( ID_00305_RIGHT_ID_ALERT, alert );
                errors = true;
            } else mRight.setId( rightId );
            String description = values.get( ID_00305_DESCRIPTION, "" );
            // The description is stored even when the ID was rejected.
            mRight.setDescription( description );
            // The dialog stays open after sending. It is closed only when a successful answer
            // arrives in asyncSessionCreateRight.
            if( !errors ) sendAddRight( mRight );
        } else {
            // A save click that carries no values closes the dialog with reason 1.
            finish( CWebDialogApi.REASON_ERROR );
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Called when the cancel button was clicked.
     *
     * @param aEnvelope the envelope which contains the request.
     * @param aRecord the record which contains the request parameters.
     * @return <code>true</code> if the envelope was handled.
     * @throws CException on any failure.
     */
    private boolean asyncWebNotifyClick2( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) return false;

        finish( CWebDialogApi.REASON_CANCELED_BY_USER );
        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Called with the answer to the request that creates the right.
     * Finishes the dialog on success, otherwise shows the error text.
     */
    private boolean asyncSessionCreateRight( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Only answers are handled here. A request with this record ID returns false.
        if( aEnvelope.isAnswer() ) {
            int resultCode = aEnvelope.getResultCode();
            // A result code of 0 closes the dialog with reason 0. Any other code shows its result
            // text and leaves the dialog open, so the user can correct the input and save again.
            if( resultCode == CResultCode.SUCCESS ) {
                finish(CWebDialogApi.REASON_SUCCESS);
            } else {
                String alert = CUtilJson.loadJson( getClass(), "/html/00305_alert.html" );
                alert = CUtilString.replaceFirstOccurrence( alert, "{message}", aEnvelope.getResultText() );
                mWebApi.setInnerHtml(ID_00305_RIGHT_ID_ALERT, alert );
            }
            return true;
        }
        return false;
    }


    /**
     * Shows the dialog.
     */
    private void showDialog() throws CException {
        String main = CUtilJson.loadJson( getClass(), "/html/00305_add_right.html" );
        // Any leftover dialog element is removed first, so the inserted markup does not add a
        // second element with the same ID.
        mWebApi.removeElement( ID_00305_MODAL );
        mWebApi.setInnerHtml( ID_INDEX_MODAL, main );
        mWebApi.showModal( ID_00305_MODAL );
        // The save listener sends along the right ID and description fields. The cancel listener
        // sends no values.
        mWebApi.addClickListener1( ID_00305_SAVE, ID_00305_RIGHT_ID, ID_00305_DESCRIPTION );
        mWebApi.addClickListener2( ID_00305_CANCEL );
    }

    /**
     * Holds the input between the save click and the answer. finish reports its ID to the owner.
     */
    private final CRight mRight = new CRight();

    /**
     * Sends a request to create the given right.
     *
     * @param aRight the right to be created.
     * @throws CException on any failure.
     */
    void sendAddRight( @NotNull CRight aRight ) throws CException {
        // The request goes to the session micro-service, and its answer comes back to
        // asyncSessionCreateRight.
        CEnvelope env = CEnvelope.forMicroService( CConstantsSession.MICRO_SERVICE_ID );
        env.setSessionToken( mSessionToken );
        CRecord record = CRecordSessionCreateRight.create();
        CRecordSessionCreateRight.setRight( record, aRight.getId() );
        CRecordSessionCreateRight.setDescription( record, aRight.getDescription() );
        // Rights created through this dialog are always unprotected.
        CRecordSessionCreateRight.setProtected( record, false );
        sendRequest( env, record );
}

    /**
     * Called from here to finish the dialog.
     *
     * @param aReason the reason of the dismissal.
     * @throws CException on any failure.
     */
    private void finish( int aReason ) throws CException {
        // The steps run in this order: remove the dialog, notify the owner with the right ID,
        // release the widgets, then deregister this target. After that the target handles no
        // further messages.
        mWebApi.removeElement( ID_00305_MODAL );
        CStringProperties sp = new CStringProperties();
        sp.put( "rightId", mRight.getId() );
        mWebDialogApi.notifyDismissed( mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, sp );
        mWebApi.deregisterWidgetOwner();

        deregisterTarget();
    }
}
