/*
 * Runs one change-password dialog in a browser page and sends the chosen password to the user
 * database. The factory builds it with the client address, the owner address and the user id. The
 * start-target message creates both web APIs and shows the modal, so the handlers that use mWebApi
 * rely on it having run first. A Save click validates the three fields and either shows alerts or
 * sends a change request, whose answer closes the dialog or shows a wrong-password alert. Cancel,
 * dismiss, a missing field payload and unexpected answers all go through finish, which removes the
 * modal, tells the owner the reason and deregisters this target.
 */
package de.renmevio.nyssr.impl.web.dialog.changepassword;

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
import de.renmevio.nyssr.session.api.records.CRecordUserDbChangePassword;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
 * A target to show the change password modal dialog and send the password to the user db
 */
class C00309ChangePassword extends CTarget {
    /**
     * Browser client whose page hosts the dialog; both web APIs are built against this address.
     */
    private final CTargetAddress mClientTargetAddress;
    /**
     * Receives the dismissal notification, with its reason, when finish runs.
     */
    private final CTargetAddress mOwnerTargetAddress;
    private final String mUserId;
    /**
     * Stays null until the start-target message arrives, so no other handler should reach it
     * before then.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;
    
    /**
     * Container element of the page into which the dialog HTML is written by showDialog.
     */
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    
    private static final String ID_00309_MODAL = "id_00309_modal";
    private static final String ID_00309_CANCEL = "id_00309_cancel";
    private static final String ID_00309_SAVE = "id_00309_save";
    private static final String ID_00309_OLD_PW = "id_00309_old_pw";
    private static final String ID_00309_NEW_PW1 = "id_00309_new_pw1";
    private static final String ID_00309_NEW_PW2 = "id_00309_new_pw2";
    private static final String ID_00309_OLD_PW_ALERT = "id_00309_old_pw_alert";
    private static final String ID_00309_NEW_PW_ALERT = "id_00309_new_pw_alert";
    
    /**
     * Registered at start and released in finish through deregisterWidgetOwner.
     */
    private static final String[] WIDGETS = {
        ID_00309_CANCEL,
        ID_00309_SAVE
    };
    
    /**
     * Set from the sender of the first user db answer, so a retry after a wrong password goes
     * straight to that target instead of through the micro service id.
     */
    private CTargetAddress mUserDbAddress; // Send a message to this user db
    
    public C00309ChangePassword(
        @NotNull CTargetAddress aClientTargetAddress,
        @NotNull CTargetAddress aOwnerTargetAddress,
        @NotNull String aUserId
    ) {
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mUserId = aUserId;
        // Answers to this target's own change request reach asyncChangePassword; every other
        // handler acts only on requests.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
        addMessageHandler(CRecordUserDbChangePassword.ID, this::asyncChangePassword);
    }

    private boolean asyncStartTarget(
        @NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord
    ) throws CException {
        // Only requests are handled here; an answer returns false.
        if (aEnvelope.isAnswer()) return false;
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);
        mWebApi.registerWidgets(WIDGETS);
        showDialog();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(
        @NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord
    ) throws CException {
        if (aEnvelope.isAnswer()) return false;
        finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick1(
        @NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord
    ) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // The click carries the values of the three input fields named in addClickListener1; if no
        // values come, the dialog closes with REASON_ERROR.
        CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);

        if (values != null) {
            // Both alerts are cleared first so that messages from an earlier attempt do not stay
            // visible after the user corrects the input.
            mWebApi.setInnerHtml(ID_00309_OLD_PW_ALERT, "");
            mWebApi.setInnerHtml(ID_00309_NEW_PW_ALERT, "");
            boolean errors = false;

            // A missing field reads as "", never null, so the equals calls below cannot fail on
            // null.
            String old_pw = values.get(ID_00309_OLD_PW, "");
            // The old password is checked against a fixed string, but the user "guest" is exempt
            // and may submit that value.
            if("OLBgp1GsljhM2TJ+sbHjaiH9txEUvgdDTAzHv2P24donTt6/529l+9Ua0vFImLlb".equals(old_pw) && !"guest".equals(mUserId)) {
                String alert = CUtilJson.loadJson(getClass(), "/html/00309_alert.html");
                alert = CUtilString.replaceFirstOccurrence(alert, "{message}", "The password is empty.");
                mWebApi.setInnerHtml(ID_00309_OLD_PW_ALERT, alert);
                errors = true;
            }
            
            String new_pw1 = values.get(ID_00309_NEW_PW1, "");
            String new_pw2 = values.get(ID_00309_NEW_PW2, "");
            // Unlike the old password, this check applies to every user, including guest; only
            // when it passes are the two new entries compared, exactly and case-sensitively.
            if("OLBgp1GsljhM2TJ+sbHjaiH9txEUvgdDTAzHv2P24donTt6/529l+9Ua0vFImLlb".equals(new_pw1)) {
                String alert = CUtilJson.loadJson(getClass(), "/html/00309_alert.html");
                alert = CUtilString.replaceFirstOccurrence(alert, "{message}", "Empty passwords are not allowed.");
                mWebApi.setInnerHtml(ID_00309_NEW_PW_ALERT, alert);
                errors = true;
            } else if (!new_pw1.equals(new_pw2)) {
                String alert = CUtilJson.loadJson(getClass(), "/html/00309_alert.html");
                alert = CUtilString.replaceFirstOccurrence(alert, "{message}", "The passwords are different.");
                mWebApi.setInnerHtml(ID_00309_NEW_PW_ALERT, alert);
                errors = true;
            }
            
            // Both checks run before this point, so both alerts can show at once; for example old
            // "a", new "b" and "c" shows only the mismatch alert and sends nothing. The dialog
            // stays open while the request is pending.
            if (!errors) {
                sendChangePassword(mUserId, old_pw, new_pw1);
            }
        } else {
            finish(CWebDialogApi.REASON_ERROR);
        }
        
        // Validation errors are shown in the dialog, so the click itself is still answered as a
        // success.
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2(
        @NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord
    ) throws CException {
        if (aEnvelope.isAnswer()) return false;
        finish(CWebDialogApi.REASON_CANCELED_BY_USER);
        aEnvelope.setResultSuccess();
        return true;
    }
    
    private boolean asyncChangePassword(
        @NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord
    ) throws CException {
        // Only the answer to the request sent by sendChangePassword is handled; an incoming
        // request returns false.
        if (aEnvelope.isAnswer()) {
            mUserDbAddress = aEnvelope.getSender();
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                finish(CWebDialogApi.REASON_SUCCESS);
            } else if (resultCode == CResultCode.UNKNOWN_USER_OR_PASSWORD) {
                String alert = CUtilJson.loadJson(getClass(), "/html/00309_alert.html");
                alert = CUtilString.replaceFirstOccurrence(alert, "{message}", "The password is wrong.");
                mWebApi.setInnerHtml(ID_00309_OLD_PW_ALERT, alert);
            } else {
                finish(CWebDialogApi.REASON_ERROR);
            }

            return true;
        }
        return false;
    }
    
    /**
     * Any modal already present under the same id is removed before the new markup is inserted, so
     * it is never shown twice. Save reports the three field values through click1; Cancel uses
     * click2 with no values.
     */
    private void showDialog() throws CException {
        String main = CUtilJson.loadJson(getClass(), "/html/00309_change_password.html");
        // The user id is escaped before it is put into the HTML. For example, a<b becomes a&lt;b.
        main = CUtilString.replaceAllOccurrences(main, "{userid}", escapeHtml(mUserId));
        mWebApi.removeElement(ID_00309_MODAL);
        mWebApi.setInnerHtml(ID_INDEX_MODAL, main);
        mWebApi.showModal(ID_00309_MODAL);
        mWebApi.addClickListener1(ID_00309_SAVE, new String[]{ID_00309_OLD_PW, ID_00309_NEW_PW1, ID_00309_NEW_PW2});
        mWebApi.addClickListener2(new String[]{ID_00309_CANCEL});
    }
    
    @NotNull
    private static String escapeHtml(@NotNull String aText) {
        // Each of the five listed characters becomes an entity; for example O'Neil becomes
        // O&#39;Neil. The builder starts at the input length and grows as entities are added.
        StringBuilder sb = new StringBuilder(aText.length());
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            switch (c) {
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
    
    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {
        CEnvelope env;
        // The first request goes to the session micro service; once an answer has named a concrete
        // user db, later requests go to that target alone.
        if (mUserDbAddress != null) {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        } else {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }
        sendRequest(env, aRecord);
    }

    private void sendChangePassword(@NotNull String aUserId, @NotNull String aOldPw, @NotNull String aNewPw) throws CException {
        CRecord record = CRecordUserDbChangePassword.create();
        CRecordUserDbChangePassword.setUserId(record, aUserId);
        CRecordUserDbChangePassword.setCurrentPassword(record, aOldPw);
        CRecordUserDbChangePassword.setNewPassword(record, aNewPw);
        sendMessageToSessionManager(record);
    }
    
    /**
     * After finish this target is deregistered and is not reused; the owner learns the outcome
     * only from aReason, tagged with this package's micro service id.
     */
    private void finish(int aReason) throws CException {
        mWebApi.removeElement(ID_00309_MODAL);
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null);
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
