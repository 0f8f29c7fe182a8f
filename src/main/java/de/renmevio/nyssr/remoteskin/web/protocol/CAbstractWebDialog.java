/*
 * Base target for a web dialog shown through a remote skin. It keeps the session token, remote
 * skin, owner and parent widget, and tracks the sub-dialogs it has opened by microservice id. The
 * constructor registers four message handlers: a successful answer to a show request adds a
 * sub-dialog, and a dismissed notification removes one. A dismiss request or an
 * unknown-session-token answer calls finish, which dismisses every still-running sub-dialog,
 * reports the stored result to the owner, then deregisters. Subclasses override the empty hooks to
 * react to clicks, shown and finished sub-dialogs, and dismissal.
 */
package de.renmevio.nyssr.remoteskin.web.protocol;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CAbstractWebDialog extends CTarget {
    private final byte[] mSessionToken;
    private final CTargetAddress mRemoteSkinAddress;
    private final CTargetAddress mOwnerAddress;
    private final String mParentWidgetId;
    /**
     * Maps each open sub-dialog's microservice id to its target address; finish sends a dismiss to
     * every address still in it.
     */
    private final Map<IId, CTargetAddress> mRunningMicroServices = new HashMap<>(10);
    private final CWebApi mWebApi;
    private final CWebDialogApi mWebDialogApi;
    /**
     * Id under which this dialog reports its own dismissal to the owner.
     */
    private final IId mMyMicroServiceId;
    /**
     * Result reported to the owner by finish; starts empty and is replaced, not merged, by
     * setResult.
     */
    private CStringProperties mResult = new CStringProperties();

    public CAbstractWebDialog(byte[] aSessionToken, @NotNull CTargetAddress aRemoteSkinAddress, @NotNull CTargetAddress aOwnerAddress, @NotNull String aParentWidgetId, @NotNull IId aMicroServiceId) {
	mSessionToken = aSessionToken;
	mRemoteSkinAddress = aRemoteSkinAddress;
	mOwnerAddress = aOwnerAddress;
	mParentWidgetId = aParentWidgetId;
	mMyMicroServiceId = aMicroServiceId;
	mWebApi = new CWebApi(this, aRemoteSkinAddress);
	mWebDialogApi = new CWebDialogApi(this, aRemoteSkinAddress);
	// Each handler returns true when it took the message and false to leave it unhandled, which
	// happens for the envelope kind it doesn't serve.
	addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
	addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncWebDialogFinished);
	addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
	addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
	// Only requests are handled; an answer to a dismiss this dialog sent is left unhandled.
	if (aEnvelope.isAnswer()) {
	    return false;
	}
	finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);
	aEnvelope.setResultSuccess();
	return true;
    }

    private boolean asyncWebDialogFinished(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
	if (aEnvelope.isAnswer()) {
	    return false;
	}
	IId microserviceid = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);
	// Without an id the notification is still acknowledged, but no sub-dialog is removed and no
	// hook runs.
	if (microserviceid != null) {
	    mRunningMicroServices.remove(microserviceid);
	    CStringProperties result = CRecordWebNotifyDialogDismissed.getResults(aRecord, new CStringProperties());
	    notifySubDialogFinished(microserviceid, result);
	}
	aEnvelope.setResultSuccess();
	return true;
    }

    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
	if (aEnvelope.isAnswer()) {
	    return false;
	}
	// A missing widget id reaches notifyClick2 as an empty string.
	String id = CRecordWebNotifyClick2.getId(aRecord, "");
	notifyClick2(id);
	aEnvelope.setResultSuccess();
	return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
	// This handler acts only on answers to show requests; an incoming show request is returned as
	// unhandled.
	if (aEnvelope.isAnswer()) {
	    int resultCode = aEnvelope.getResultCode();
	    // An unknown session token ends this dialog with REASON_ERROR; result codes other than
	    // this and SUCCESS are consumed without any action.
	    if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
		finish(CWebDialogApi.REASON_ERROR);
	    } else if (resultCode == CResultCode.SUCCESS) {
		CTargetAddress address = CRecordShowWebDialog.getDialogTargetAddress(aRecord, null);
		IId microServiceId = aEnvelope.getMicroServiceId();
		// remember only sub dialogs whose answer carries a microservice id
		if (microServiceId != null) {
		    addSubDialog(microServiceId, address);
		}
		notifySubDialogShown(microServiceId, address);
	    }
	    return true;
	}
	return false;
    }

    // overwrite
    public void notifySubDialogShown(@Nullable IId aMicroServiceId, @NotNull CTargetAddress aAddress) {
    }

    // overwrite
    protected void clearBeforeDismiss() throws CException {
    }

    protected void setResult(CStringProperties aResult) {
	mResult = aResult;
    }

    // overwrite
    public void notifySubDialogFinished(@NotNull IId aMicroServiceId, @NotNull CStringProperties aResults) throws CException {
    }

    // overwrite
    public void notifyClick2(@NotNull String aWidgetId) throws CException {
    }

    @NotNull
    public CWebApi getWebApi() {
	return mWebApi;
    }

    @NotNull
    public CWebDialogApi getWebDialogApi() {
	return mWebDialogApi;
    }

    public byte[] getSessionToken() {
	return mSessionToken;
    }

    @NotNull
    public CTargetAddress getRemoteSkinAddress() {
	return mRemoteSkinAddress;
    }

    @NotNull
    public CTargetAddress getOwnerAddress() {
	return mOwnerAddress;
    }

    @NotNull
    public String getParentWidgetId() {
	return mParentWidgetId;
    }

    protected void addSubDialog(@NotNull IId aMicroServiceId, @NotNull CTargetAddress aAddress) {
	mRunningMicroServices.put(aMicroServiceId, aAddress);
    }

    /**
     * Tears down in a fixed order: subclass cleanup, a dismiss to every sub-dialog, owner
     * notification carrying mResult, then deregistration.
     */
    protected void finish(int aReason) throws CException {
	try {
	    // Cleanup failures are ignored so the sub-dialogs and the owner are still notified.
	    clearBeforeDismiss();
	} catch (CException e) {
	}
	// send dismiss to all sub dialogs
	for (CTargetAddress address : mRunningMicroServices.values()) {
	    // Sub-dialogs stay in the map here; each receives one dismiss notification.
	    CEnvelope env = CEnvelope.forSingleTarget(address);
	    CRecord record = CRecordWebDismissDialog.create();
	    sendNotification(env, record);
	}
	// and notify the owner
	getWebDialogApi().notifyDismissed(mOwnerAddress, mMyMicroServiceId, aReason, mResult);

	// at last, cancel my receive
	getWebApi().deregisterWidgetOwner();
	// Deregistering comes last so every notification above is sent while this target is still
	// registered.
	deregisterTarget();
    }
}
