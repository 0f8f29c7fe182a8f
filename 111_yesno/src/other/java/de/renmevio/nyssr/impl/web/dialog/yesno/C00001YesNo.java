/*
 * Runs one yes/no question in a web client and reports the answer to an owner target. The factory
 * supplies the client address, the owner address and the question text. On the start record the
 * target creates its two web helpers, registers the two button widgets and shows the modal. A
 * button click or a dismissal then calls finish, which removes the modal, reports the result to
 * the owner and deregisters the target, so each instance serves a single question.
 */
package de.renmevio.nyssr.impl.web.dialog.yesno;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of Yes - No question
 */
class C00001YesNo extends CTarget {
    private final CTargetAddress mClientTargetAddress;

    private final CTargetAddress mOwnerTargetAddress;

    private final String mMessage;

    /**
     * Both helpers stay null until the start record arrives, so the start record must be handled
     * before the click or dismiss handlers call finish.
     */
    private CWebApi mWebApi;

    private CWebDialogApi mWebDialogApi;

    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";

    private static final String ID_00001_MODAL = "id_00001_modal";

    private static final String ID_00001_NO = "id_00001_no";

    private static final String ID_00001_YES = "id_00001_yes";

    private static final String ID_00001_MESSAGE = "id_00001_message";

    private static final String[] WIDGETS = new String[] {
            ID_00001_NO,
            ID_00001_YES
    };

    public C00001YesNo(
            @NotNull final CTargetAddress aClientTargetAddress,
            @NotNull final CTargetAddress aOwnerTargetAddress,
            @NotNull final String aMessage) {
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mMessage = aMessage;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
    }

    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {
        // Answers are not handled and return false; a request is handled, marked successful and
        // returns true.
        if ( aEnvelope.isAnswer() ) {
            // ignore it
            return false;
        }

        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        mWebApi.registerWidgets(WIDGETS);

        showDialog();

        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncWebDismissDialog(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {
        if ( aEnvelope.isAnswer() ) {
            // ignore it
            return false;
        }

        // A dismissal without a click is reported as reason 3 with the answer "no".
        finish(3, false);

        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncWebNotifyClick2(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {
        if ( aEnvelope.isAnswer() ) {
            // ignore it
            return false;
        }
        // Passing null as the default means a click record without an id gives null. Since
        // ID_00001_YES.equals(null) is false, that case reports "no". Only the yes button's id
        // reports "yes", in both cases with reason 0.
        String id = CRecordWebNotifyClick2.getId(aRecord, null);

        finish(0, ID_00001_YES.equals(id));

        aEnvelope.setResultSuccess();

        return true;
    }

    private void showDialog() throws CException {
        String main = CUtilJson.loadJson(getClass(), "/html/00001_yes_no.html");

        mWebApi.setInnerHtml(ID_INDEX_MODAL, main);
        // The question comes from the request record, so it is escaped and shown as text; "<b>"
        // appears literally instead of making bold type.
        mWebApi.setInnerHtml(ID_00001_MESSAGE, escapeHtml(mMessage));

        mWebApi.showModal(ID_00001_MODAL);
        mWebApi.addClickListener2(ID_00001_NO, ID_00001_YES);
    }

    /**
     * Replaces the five characters &, <, >, " and ', so "a<b" becomes "a&lt;b". The extra 16 in
     * the capacity leaves room for the longer entities.
     */
    private static String escapeHtml(@NotNull final String aText) {
        final StringBuilder sb = new StringBuilder(aText.length() + 16);
        // Any other character, non-ASCII included, is copied unchanged, and an empty string gives
        // an empty result.
        for (int i = 0; i < aText.length(); i++) {
            final char c = aText.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Steps run in a fixed order. The modal leaves the page, then the owner receives the reason
     * code and "yes" or "no". The widgets registered at start are released next, and deregistering
     * this target comes last, after its final use of both helpers.
     */
    private void finish(int aReason, boolean aYes) throws CException {
        mWebApi.removeElement(ID_00001_MODAL);

        mWebDialogApi.notifyDismissed(
                mOwnerTargetAddress,
                CConstants.MICRO_SERVICE_ID,
                aReason,
                aYes ? "yes" : "no");

        mWebApi.deregisterWidgetOwner();

        deregisterTarget();
    }
}
