/*
 * Runs one add-user dialog in a web client, from showing its modal to reporting how it closed. On
 * start it binds web APIs to the client address, registers the cancel and save widgets, injects
 * the dialog HTML and attaches click listeners. A save click validates the form into mUser and, if
 * the form is valid, sends a create-user request to the session micro service. A success answer
 * closes the dialog, while a failure shows the result text. Every close path goes through finish,
 * which notifies the owner and deregisters the target.
 */
package de.renmevio.nyssr.impl.web.dialog.adduser;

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
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateUser;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilEmail;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
 * The C00303AddUser handles one instance of the AddUser-Dialog.<br>
 * <br>
 * This class also handles the communication with the user database micro service in the Session-module.<br>
 * <br>
 */
class C00303AddUser extends CTarget {


    // System ----------------------------------------------------------------


    private final byte[] mSessionToken;

    /**
     * Address of the web client; both web APIs send their UI commands here.
     */
    private final CTargetAddress mClientTargetAddress;

    /**
     * Target that finish notifies when the dialog closes, whatever the reason.
     */
    private final CTargetAddress mOwnerTargetAddress;

    /**
     * Null until asyncStartTarget runs, so the click, dismiss and answer handlers rely on the
     * start message arriving first.
     */
    private CWebApi mWebApi;

    private CWebDialogApi mWebDialogApi;



    // Constants -------------------------------------------------------------

    
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";

    /**
     * Modal element of this dialog; showDialog removes it before inserting fresh HTML and finish
     * removes it on close.
     */
    private static final String ID_00303_MODAL = "id_00303_modal";

    private static final String ID_00303_CANCEL = "id_00303_cancel";

    private static final String ID_00303_SAVE = "id_00303_save";

    private static final String ID_00303_USERID = "id_00303_userid";

    private static final String ID_00303_EMAIL = "id_00303_email";

    private static final String ID_00303_PICTURE = "id_00303_picture";

    private static final String ID_00303_REALNAME = "id_00303_realname";

    private static final String ID_00303_PASSWORD1 = "id_00303_password1";

    private static final String ID_00303_PASSWORD2 = "id_00303_password2";

    private static final String ID_00303_USERID_ALERT = "id_00303_userid_alert";

    private static final String ID_00303_EMAIL_ALERT = "id_00303_email_alert";

    private static final String ID_00303_PASSWORD_ALERT = "id_00303_password_alert";

    /**
     * Only the two buttons are registered as widgets; the input fields are never registered, and
     * their contents arrive as values with the save click.
     */
    private static final String[] WIDGETS = {
        ID_00303_CANCEL,
        ID_00303_SAVE,
    };



    // Data ------------------------------------------------------------------


    private final CUser mUser = new CUser();



    // Life Cycle ------------------------------------------------------------


    public C00303AddUser(byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress, @NotNull CTargetAddress aOwnerTargetAddress) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;

        // Web messages from the client are routed to the matching handler below.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);

        // Answers to the request made in sendAddUser come back to this target and are handled
        // here.
        addMessageHandler(CRecordUserDbCreateUser.ID, this::asyncUserDbCreateUser);
    }



    // Message Handlers ------------------------------------------------------


    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answers are declined here, so only the start request sets up the dialog.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Both APIs use the same client address, so UI updates and the dismissal notice share one
        // channel.
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        mWebApi.registerWidgets(WIDGETS);
        showDialog();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // A dismiss request from outside the dialog counts as a cancel by the owner, not by the
        // user.
        finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        boolean errors = false;

        // The save click carries the six field values; with no values the dialog closes with
        // REASON_ERROR.
        CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
        if (values != null) {
            // Alerts from an earlier save attempt are cleared so that only the current errors
            // show.
            mWebApi.setInnerHtml(ID_00303_USERID_ALERT, "");
            mWebApi.setInnerHtml(ID_00303_EMAIL_ALERT, "");
            mWebApi.setInnerHtml(ID_00303_PASSWORD_ALERT, "");

            // The keys match the ID constants passed to addClickListener1 in showDialog; any
            // missing field reads as an empty string.
            String userId = values.get("id_00303_userid", "");
            mUser.setId(userId);

            String realName = values.get("id_00303_realname", "");
            mUser.setRealName(realName);

            String email = values.get("id_00303_email", "");
            // On an invalid address no email is set, and the password check still runs, so both
            // alerts can show after one click.
            if (!CUtilEmail.isValidEmail(email)) {
                String alert = CUtilJson.loadJson(getClass(), "/html/00303_alert.html");
                alert = CUtilString.replaceFirstOccurrence(alert, "{message}", "This is not a valid email address.");
                mWebApi.setInnerHtml(ID_00303_EMAIL_ALERT, alert);
                errors = true;
            }
            else {
                mUser.setEmail(email);
            }

            String picture = values.get("id_00303_picture", "");
            mUser.setPicture(picture);

            String pw1 = values.get("id_00303_password1", "");
            String pw2 = values.get("id_00303_password2", "");
            // Only equality is checked, so two empty passwords pass and an empty password is sent.
            if (!pw1.equals(pw2)) {
                String alert = CUtilJson.loadJson(getClass(), "/html/00303_alert.html");
                alert = CUtilString.replaceFirstOccurrence(alert, "{message}", "The passwords are different.");
                mWebApi.setInnerHtml(ID_00303_PASSWORD_ALERT, alert);
                errors = true;
            }
            else {
                mUser.setPassword(pw1);
            }

            // The dialog stays open after sending; it closes only when the answer reports success.
            if (!errors) {
                sendAddUser(mUser);
            }

        }
        else {
            finish(CWebDialogApi.REASON_ERROR);
        }

        // Success reports that the click was handled, even when validation errors stopped the
        // request.
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        finish(CWebDialogApi.REASON_CANCELED_BY_USER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncUserDbCreateUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Only answers are processed; a create-user request sent to this target is declined.
        if (aEnvelope.isAnswer()) {

            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                finish(CWebDialogApi.REASON_SUCCESS);
            }
            else {
                // On failure the service's result text goes under the user id field and the dialog
                // stays open, so the user can correct the form and save again.
                String alert = CUtilJson.loadJson(getClass(), "/html/00303_alert.html");
                alert = CUtilString.replaceFirstOccurrence(alert, "{message}", aEnvelope.getResultText());
                mWebApi.setInnerHtml(ID_00303_USERID_ALERT, alert);
            }

            return true;
        }

        return false;
    }







    // Package private ---------------------------------------------------------


    /**
     * Send the payload to add the specified user.<br>
     * <br>
     */
    void sendAddUser(@NotNull CUser aUser) throws CException {
        // The request goes to the session micro service by its id and carries the session token
        // received from the factory.
        CEnvelope env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        env.setSessionToken(mSessionToken);

        CRecord record = CRecordUserDbCreateUser.create();
        CRecordUserDbCreateUser.setUserId(record, aUser.getId());
        CRecordUserDbCreateUser.setRealName(record, aUser.getRealName());
        CRecordUserDbCreateUser.setEmail(record, aUser.getEmail());
        CRecordUserDbCreateUser.setPicture(record, aUser.getPicture());
        CRecordUserDbCreateUser.setPassword(record, aUser.getPassword());

        // The answer is routed back to asyncUserDbCreateUser.
        sendRequest(env, record);
    }



    // Private ---------------------------------------------------------------


    private void showDialog() throws CException {
        String main = CUtilJson.loadJson(getClass(), "/html/00303_main.html");

        // Any modal left with the same id is removed first, so the container holds only one copy.
        mWebApi.removeElement(ID_00303_MODAL);
        mWebApi.setInnerHtml(ID_INDEX_MODAL, main);
        mWebApi.showModal(ID_00303_MODAL);

        // Click listener 1 on save sends the six field values with the click, which
        // asyncWebNotifyClick1 reads.
        mWebApi.addClickListener1(ID_00303_SAVE, new String[] {
            ID_00303_USERID, ID_00303_EMAIL, ID_00303_PICTURE, ID_00303_REALNAME, ID_00303_PASSWORD1, ID_00303_PASSWORD2,
        });
        // Click listener 2 on cancel needs no field values; it leads to REASON_CANCELED_BY_USER.
        mWebApi.addClickListener2(new String[] { ID_00303_CANCEL });
    }

    private void finish(int aReason) throws CException {
        // The modal is removed first, then the owner is told, then the widgets and the target
        // itself are deregistered, so no later click reaches this instance.
        mWebApi.removeElement(ID_00303_MODAL);

        CStringProperties sp = new CStringProperties();
        // The owner receives the user id last stored by a save click.
        sp.put("userId", mUser.getId());

        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, sp);

        mWebApi.deregisterWidgetOwner();

        deregisterTarget();
    }

}
