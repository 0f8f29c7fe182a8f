/*
 * Runs one edit-role modal in a web client. On start it asks the session micro service for the
 * role record, and when the answer arrives it renders the dialog HTML, fills the fields and
 * attaches click listeners. Save sends the edited description back as an update request. Cancel,
 * an outside dismissal, a failed read or the update answer all end the dialog through finish,
 * which reports a reason code to the owner. The user-db address learned from the first answer is
 * reused, so later requests go to that same instance.
 */
package de.renmevio.nyssr.impl.web.dialog.editrole;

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
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateRoleRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
 * The factory creates and registers one instance per show-dialog request. Request handlers return
 * false on answers, while the two user-db handlers act only on answers to requests this target
 * sent.
 */
class C00307EditRole extends CTarget {

    /**
     * Attached to every request sent to the session micro service, so the user db works in the
     * caller's session.
     */
    private final byte[] mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    private final CTargetAddress mOwnerTargetAddress;
    private final String mRoleId;
    /**
     * Both are set in asyncStartTarget and dereferenced by showDialog and finish, so those calls
     * rely on start having run first.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    private static final String ID_00307_MODAL = "id_00307_modal";
    private static final String ID_00307_CANCEL = "id_00307_cancel";
    private static final String ID_00307_SAVE = "id_00307_save";
    private static final String ID_00307_BY = "id_00307_by";
    private static final String ID_00307_DESCRIPTION = "id_00307_description";
    private static final String ID_00307_ROLE_ID = "id_00307_role_id";
    /**
     * Registered with the client at start so that events from these widgets reach this target; the
     * same ids are the click-listener sources in showDialog.
     */
    private static final String[] WIDGETS = new String[] {
            ID_00307_CANCEL,
            ID_00307_SAVE
    };
    /**
     * Stays null until the first user-db answer; after that, sendMessageToSessionManager addresses
     * that sender directly instead of the micro service.
     */
    private CTargetAddress mUserDbAddress;
    /**
     * Filled from the get-role answer and read only by showDialog.
     */
    private CRole mRole;

    public C00307EditRole(final byte[] aSessionToken,
                          @NotNull final CTargetAddress aClientTargetAddress,
                          @NotNull final CTargetAddress aOwnerTargetAddress,
                          @NotNull final String aRoleId) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mRoleId = aRoleId;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
        addMessageHandler(CRecordUserDbGetRoleRecord.ID, this::asyncGetRoleRecord);
        addMessageHandler(CRecordUserDbUpdateRoleRecord.ID, this::asyncUserDbUpdateRoleRecord);
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);
        // The read goes out before the widgets are registered; the dialog itself appears only when
        // asyncGetRoleRecord handles the answer.
        sendGetRoleData(mRoleId);
        mWebApi.registerWidgets(WIDGETS);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(@NotNull final CEnvelope aEnvelope,
                                          @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // A dismissal from outside is reported as canceled by the owner, not by the user.
        finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick1(@NotNull final CEnvelope aEnvelope,
                                         @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // Click 1 comes from the save button and carries the values of the ids listed in
        // addClickListener1. If no values arrive, the dialog ends with an error instead of saving.
        final CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
        if (values != null) {
            // An absent description becomes an empty string, so the update is still sent with an
            // empty description.
            final String description = values.get(ID_00307_DESCRIPTION, "");
            // The dialog stays open until asyncUserDbUpdateRoleRecord receives the answer to this
            // update.
            sendSetRoleData(mRoleId, description);
        }
        else {
            finish(CWebDialogApi.REASON_ERROR);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2(@NotNull final CEnvelope aEnvelope,
                                         @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // Click 2 is attached only to the cancel button.
        finish(CWebDialogApi.REASON_CANCELED_BY_USER);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetRoleRecord(@NotNull final CEnvelope aEnvelope,
                                       @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            // Remembered so that the later update goes to the same user-db instance that served
            // this read.
            mUserDbAddress = aEnvelope.getSender();
            if (aEnvelope.getResult().isSuccess()) {
                // A non-success answer closes the dialog with an error, and no dialog is shown.
                final CRecord roleRecord = CRecordUserDbGetRoleRecord.getRoleRecord(aRecord, null);
                mRole = CRole.fromRecord(roleRecord);
                showDialog();
            }
            else {
                finish(CWebDialogApi.REASON_ERROR);
            }
            return true;
        }
        return false;
    }

    private boolean asyncUserDbUpdateRoleRecord(@NotNull final CEnvelope aEnvelope,
                                                @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            mUserDbAddress = aEnvelope.getSender();
            // Only the exact SUCCESS code reports success; every other code closes the dialog with
            // REASON_ERROR.
            final int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                finish(CWebDialogApi.REASON_SUCCESS);
            }
            else {
                finish(CWebDialogApi.REASON_ERROR);
            }
            return true;
        }
        return false;
    }

    private void showDialog() throws CException {
        final String main = CUtilJson.loadJson(getClass(), "/html/00307_edit_role.html");
        // Any element with the modal id is removed before the template is inserted into the host
        // element, so the page does not hold two elements with that id.
        mWebApi.removeElement(ID_00307_MODAL);
        mWebApi.setInnerHtml(ID_INDEX_MODAL, main);

        // init values
        mWebApi.setValue(ID_00307_ROLE_ID, mRoleId);
        final String description = mRole.getDescription();
        // The description is written only when CUtilString.isValid accepts it; otherwise the field
        // keeps the template's content.
        if (CUtilString.isValid(description)) {
            mWebApi.setValue(ID_00307_DESCRIPTION, description);
        }
        mWebApi.setValue(ID_00307_BY, mRole.getTimeCreated() + " by " + mRole.getCreatedByUser());

        // show and attach listeners
        mWebApi.showModal(ID_00307_MODAL);
        // Listeners are attached after the modal is shown. Click 1 returns the role id and
        // description fields that asyncWebNotifyClick1 reads.
        mWebApi.addClickListener1(ID_00307_SAVE, new String[] {ID_00307_ROLE_ID, ID_00307_DESCRIPTION});
        mWebApi.addClickListener2(new String[] {ID_00307_CANCEL});
    }

    private void sendGetRoleData(@NotNull final String aId) throws CException {
        final CRecord record = CRecordUserDbGetRoleRecord.create();
        CRecordUserDbGetRoleRecord.setRoleId(record, aId);
        sendMessageToSessionManager(record);
    }

    private void sendMessageToSessionManager(@NotNull final CRecord aRecord) throws CException {
        final CEnvelope env;
        // Before any user-db answer, the request is routed by micro service id; afterwards it goes
        // to the remembered sender.
        if (mUserDbAddress != null) {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        }
        else {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }
        env.setSessionToken(mSessionToken);
        sendRequest(env, aRecord);
    }

    private void sendSetRoleData(@NotNull final String aRoleId,
                                 @NotNull final String aDescription) throws CException {
        final CRecord record = CRecordUserDbUpdateRoleRecord.create();
        CRecordUserDbUpdateRoleRecord.setRoleId(record, aRoleId);
        CRecordUserDbUpdateRoleRecord.setDescription(record, aDescription);
        sendMessageToSessionManager(record);
    }

    // closes the dialog, reports the reason to the owner and deregisters this target
    private void finish(final int aReason) throws CException {
        // The steps run in this order: remove the modal, notify the owner, release the widgets,
        // and deregister the target last, so the earlier calls still run while this target is
        // registered.
        mWebApi.removeElement(ID_00307_MODAL);
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress,
                CConstants.MICRO_SERVICE_ID,
                aReason,
                null);
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
