package de.renmevio.nyssr.remoteskin.web.protocol;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog messages. Showing a dialog goes to a microservice as a request; dismissing and the
 * dismissed notice go as notifications to addresses the caller supplies.
 */
public class CWebDialogApi {
    /**
     * Reason codes for notifyDismissed. They travel as a plain int, and notifyDismissed does not
     * check that a value is one of these.
     */
    public static final int REASON_SUCCESS = 0;
    public static final int REASON_ERROR = 1;
    public static final int REASON_CANCELED_BY_USER = 2;
    public static final int REASON_CANCELED_BY_OWNER = 3;

    private final ITarget mTarget;
    private final CTargetAddress mRemoteSkinClientAddress;

    public CWebDialogApi(
            @NotNull ITarget aTarget,
            @NotNull CTargetAddress aRemoteSkinClientAddress) {

        mTarget = aTarget;
        mRemoteSkinClientAddress = aRemoteSkinClientAddress;
    }

    /**
     * Show the WebDialog
     *
     * @param aMicroServiceId MicroService serving the WebDialog
     * @param aSessionToken SessionToken for the WebDialog
     * @param aParentWidgetId ID of the parent widget in the WidgetTree
     * @param aParams Parameter to pass to the WebDialog
     * @throws CException thrown if sending the message failed
     */
    public void showWebDialog(
            @NotNull IId aMicroServiceId,
            byte[] aSessionToken,
            @NotNull String aParentWidgetId,
            CStringProperties aParams) throws CException {

        // Unlike the other calls, this one is addressed by microservice id rather than by target
        // address, and it is sent as a request rather than a notification.
        CEnvelope env = CEnvelope.forMicroService(aMicroServiceId);

        CRecord record = CRecordShowWebDialog.create();
        env.setSessionToken(aSessionToken);
        // The record carries two addresses: this target's own address as owner, and the client
        // address given at construction.
        CRecordShowWebDialog.setOwnerTargetAddress(record, mTarget.getAddress());
        CRecordShowWebDialog.setClientTargetAddress(record, mRemoteSkinClientAddress);
        CRecordShowWebDialog.setParentWidgetId(record, aParentWidgetId);

        // Null or empty params are left out, so no empty parameter field is sent.
        if (aParams != null && !aParams.isEmpty()) {
            CRecordShowWebDialog.setParams(record, aParams);
        }

        mTarget.sendRequest(env, record);
    }

    /**
     * Dismiss a WebDialog
     *
     * @param aAddress Address of the remoteSkinClient serving the WebDialog.
     * @throws CException thrown if sending the message failed
     */
    public void dismissWebDialog(@NotNull CTargetAddress aAddress) throws CException {
        // The address comes from the caller, not from the client address given at construction.
        CEnvelope env = CEnvelope.forSingleTarget(aAddress);
        // The dismiss record carries no fields.
        CRecord record = CRecordWebDismissDialog.create();

        mTarget.sendNotification(env, record);
    }

    /**
     * Notify the Owner of the WebDialog that the dialog has been dismissed.
     *
     * @param aParentAddress Address of the Dialog-Owner.
     * @param aMicroServiceId ID of the MicroService serving the WebDialog.
     * @param aReason Reason for dismissing the WebDialog.
     * @param aResults The result (eg input from the form in the WebDialog).
     * @throws CException thrown if sending the message failed.
     */
    public void notifyDismissed(
            @NotNull CTargetAddress aParentAddress,
            @NotNull IId aMicroServiceId,
            int aReason,
            CStringProperties aResults) throws CException {

        CEnvelope env = CEnvelope.forSingleTarget(aParentAddress);

        CRecord record = CRecordWebNotifyDialogDismissed.create();
        CRecordWebNotifyDialogDismissed.setMicroserviceId(record, aMicroServiceId);
        // The reason is always set, and any int is accepted.
        CRecordWebNotifyDialogDismissed.setReason(record, aReason);

        // Null or empty results are left out, so the record then carries only the microservice id
        // and the reason.
        if (aResults != null && !aResults.isEmpty()) {
            CRecordWebNotifyDialogDismissed.setResults(record, aResults);
        }

        mTarget.sendNotification(env, record);
    }
}
