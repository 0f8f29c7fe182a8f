package de.renmevio.nyssr.impl.web.dialog.editright;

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
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateRight;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
 * This target shows a dialog in the web browser to edit a user right. The given user right
 * is shown with description field in an input box. When the user clicks on the save button
 * then the description is stored. Click on cancel dismisses the dialog without any action.
 */
class C00304EditRight extends CTarget
{
    /**
     * Sent unchanged with every request to the session microservice or user db; this target never
     * reads or checks it.
     */
    private final byte[] mSessionToken;
    private final @NotNull CTargetAddress mClientTargetAddress;
    private final @NotNull CTargetAddress mOwnerTargetAddress;
    private final @NotNull String mRightId;
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;

    // html page
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";

    // html widgets
    private static final String ID_00304_MODAL = "id_00304_modal";
    private static final String ID_00304_CANCEL = "id_00304_cancel";
    private static final String ID_00304_SAVE = "id_00304_save";
    private static final String ID_00304_DESCRIPTION = "id_00304_description";
    private static final String ID_00304_RIGHT_ID = "id_00304_right_id";
    /**
     * Only cancel and save are registered. Clicks on these ids are what reach asyncWebNotifyClick1
     * and asyncWebNotifyClick2.
     */
    private static final String[] WIDGETS = { ID_00304_CANCEL, ID_00304_SAVE };

    // address of the user db, known after the first answer
    private CTargetAddress mUserDbAddress;

    // others
    private CRight mRight;

    /**
     * Create the target.
     *
     * @param aSessionToken is the users token that comes with the edit dialog. That
     * token is used to send requests to the session microservice.
     * @param aClientTargetAddress is the target address of the web client that requested
     * the user to show that dialog in the web browser.
     * @param aOwnerTargetAddress is the target address of the target that requested editing
     * the user right. When the dialog is dismissed then the related target is informed.
     * @param aRightId is the right to edit.
     */
    public C00304EditRight(byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress, @NotNull CTargetAddress aOwnerTargetAddress, @NotNull String aRightId)
    {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mRightId = aRightId;

        // register message handlers
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
        addMessageHandler(CRecordUserDbGetRightRecord.ID, this::asyncGetRightRecord);
        addMessageHandler(CRecordUserDbUpdateRight.ID, this::asyncUserDbUpdateRight);
    }

    /**
     * The target is started. Now create the web api and web dialog api. Then send a
     * request to get the right and register the widgets. When the right record is
     * in hand then the dialog data can be shown to the user.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        // Only the incoming request is handled. Returning false leaves any answer to the
        // framework.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Both APIs must exist before the right record arrives, because showDialog and finish use
        // them.
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        // send a request to user db microservice to get the data of the requested user right.
        sendGetRightData(mRightId);

        // The request above is only sent here. Its answer is handled later in asyncGetRightRecord,
        // which is where the dialog is finally shown.
        mWebApi.registerWidgets(WIDGETS);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * When the dialog was closed or canceled by the user.
     */
    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Reason codes passed to finish: 0 saved, 1 error, 2 cancel button, 3 dialog dismissed in
        // the browser.
        finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * When the save button was clicked (clickListener 1 registered on html object) then
     * store the right description in the user db.
     */
    private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // The browser wants to tell us that a clickListener on such an id has been activated because
        // a user has clicked on the button of a dialog, for example. In this case we update the right with
        // the description. But first we need to get all parameters.
        CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
        // Without values there is nothing to store. The dialog closes with reason 1 and the user
        // db is not contacted.
        if (values != null) {
            // A missing description field is sent as an empty string, so the stored description
            // becomes empty.
            String thisValue = values.get(ID_00304_DESCRIPTION, "");
            sendSetRightData(mRightId, thisValue);
        }
        else {
            finish(CWebDialogApi.REASON_ERROR);
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * When the dialog was canceled (clickListener 2 registered on html object).
     */
    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        finish(CWebDialogApi.REASON_CANCELED_BY_USER);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * When the right record is fetched then the dialog can be shown to the user.
     */
    private boolean asyncGetRightRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) {
            // Later requests go straight to the instance that answered, instead of through the
            // microservice id. This happens even when the answer reports failure.
            mUserDbAddress = aEnvelope.getSender();
            if (aEnvelope.getResult().isSuccess()) {
                String id = CRecordUserDbGetRightRecord.getRightId(aRecord, "");
                String description = CRecordUserDbGetRightRecord.getDescription(aRecord, "");
                mRight = new CRight(id, description, false);
                showDialog();
            }
            else {
                // If the right cannot be fetched, the dialog is never shown and the owner gets
                // reason 1.
                finish(CWebDialogApi.REASON_ERROR);
            }
            // The answer counts as handled whether or not it succeeded.
            return true;
        }
        return false;
    }

    /**
     * When the right record has been stored in the user db.
     */
    private boolean asyncUserDbUpdateRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) {
            mUserDbAddress = aEnvelope.getSender();
            int resultCode = aEnvelope.getResultCode();
            // Only result code 0 counts as saved. Any other code is reported as reason 1. Either
            // way the dialog closes; nothing is retried.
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

    /**
     * Show the dialog to edit the right.
     *
     * @throws CException
     */
    private void showDialog() throws CException
    {
        // modal is already placed on html, only content needs to be changed
        String main = CUtilJson.loadJson(getClass(), "/html/00304_edit_right.html");
        // Any earlier copy of this modal is removed before the page content is replaced, so only
        // one element carries ID_00304_MODAL.
        mWebApi.removeElement(ID_00304_MODAL);
        mWebApi.setInnerHtml(ID_INDEX_MODAL, main);

        // data
        mWebApi.setValue(ID_00304_RIGHT_ID, mRightId);

        // If the description is not valid, nothing is written and the field keeps whatever the
        // HTML template holds.
        String value = mRight.getDescription();
        if (CUtilString.isValid(value)) {
            mWebApi.setValue(ID_00304_DESCRIPTION, value);
        }

        // show modal
        mWebApi.showModal(ID_00304_MODAL);

        // user has clicked on buttons, what to do
        mWebApi.addClickListener1(ID_00304_SAVE, new String[] { ID_00304_RIGHT_ID, ID_00304_DESCRIPTION });
        // The cancel click sends no values and leads to reason 2. The save listener above sends
        // the right id and the description values, which asyncWebNotifyClick1 reads.
        mWebApi.addClickListener2(new String[] { ID_00304_CANCEL });
    }

    /**
     * Ask the microservice for the user right record.
     *
     * @param aId is the id of the right to fetch in the microservice.
     * @throws CException
     */
    private void sendGetRightData(@NotNull String aId) throws CException
    {
        CRecord record = CRecordUserDbGetRightRecord.create();
        CRecordUserDbGetRightRecord.setRightId(record, aId);
        sendMessageToSessionManager(record);
    }

    /**
     * Send the record to the user db, or to the session microservice while its address is
     * not yet known. The users session token accompanies the request.
     *
     * @param aRecord is the request to send.
     * @throws CException
     */
    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException
    {
        CEnvelope env;
        // The first request goes to the microservice by id. Once any answer has set
        // mUserDbAddress, requests go to that one target.
        if (mUserDbAddress != null) {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        }
        else {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }
        // Every request carries the user's session token, whichever address it goes to.
        env.setSessionToken(mSessionToken);
        sendRequest(env, aRecord);
    }

    /**
     * After edit, here we send the right description to the microservice to get it stored
     * in the db.
     *
     * @param aRightId is the edited right.
     * @param aDescription is the new description.
     * @throws CException
     */
    private void sendSetRightData(@NotNull String aRightId, @NotNull String aDescription) throws CException
    {
        CRecord record = CRecordUserDbUpdateRight.create();
        CRecordUserDbUpdateRight.setRightId(record, aRightId);
        CRecordUserDbUpdateRight.setDescription(record, aDescription);
        sendMessageToSessionManager(record);
    }

    /**
     * Finish the edit right dialog. It doesnt matter whether we come from cancel, success
     * or any error - this method needs to clean the dialog in browser, inform the owner,
     * deregister the widget owner and finally it needs to deregister this target.
     */
    private void finish(int aReason) throws CException
    {
        // close modal
        mWebApi.removeElement(ID_00304_MODAL);

        // inform the requesting target
        CStringProperties sp = new CStringProperties();
        sp.put("rightId", mRightId);
        // The owner receives the reason and the right id as "rightId", so it can tell which right
        // the dialog was about.
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, sp);

        // deregister widget owner and deregister self
        mWebApi.deregisterWidgetOwner();
        // Deregistration comes last, after the browser and the owner have been told. No message is
        // handled after this.
        deregisterTarget();
    }
}
