/*
 * Shows one modal yes/no question in a web client and reports the answer to an owner target. On
 * start, the target binds two web APIs to the client address, registers the two button ids, writes
 * the escaped message into the parent widget and opens the modal. A button click or a dismissal
 * leads to finish. finish removes the modal, stores the result in the params, notifies the owner,
 * then deregisters the widgets and the target itself.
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
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

class C00001YesNo
extends CTarget {
    // variables

    private final CTargetAddress mClientTargetAddress;

    /**
     * Receives the dismissal notification with the result; the client address, by contrast, is
     * where the dialog markup is written and shown.
     */
    private final CTargetAddress mOwnerTargetAddress;

    private final String mParentWidgetId;

    /**
     * Read for "message" when the dialog is shown and given a "result" entry on finish; this same
     * object is then sent to the owner.
     */
    private final CStringProperties mParams;

    /**
     * Assigned only in asyncStartTarget; showDialog and finish both rely on it being set by then.
     */
    private CWebApi mWebApi;

    private CWebDialogApi mWebDialogApi;

    // constants

    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";

    /**
     * Element ids used by the web API calls below: the modal that is shown and later removed, and
     * the two buttons whose clicks are reported.
     */
    private static final String ID_00001_MODAL   = "id_00001_modal";
    private static final String ID_00001_NO        = "id_00001_no";
    private static final String ID_00001_YES      = "id_00001_yes";
    private static final String ID_00001_MESSAGE = "id_00001_message";

    /**
     * Registered on start so that clicks on these ids are delivered to this target.
     */
    private static final String[] WIDGETS = {
            ID_00001_NO, ID_00001_YES
    };

    // constructors

    public C00001YesNo(
            @NotNull final CTargetAddress aClientTargetAddress,
            @NotNull final CTargetAddress aOwnerTargetAddress,
            @NotNull final String aParentWidgetId,
            @NotNull final CStringProperties aParams) {
        // call super constructor
        super();

        // initialize members
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mParentWidgetId = aParentWidgetId;
        mParams = aParams;

        // the target has been started
        addMessageHandler(CRecordStartTarget.ID,
                this::asyncStartTarget);

        // handle dismiss
        addMessageHandler(CRecordWebDismissDialog.ID,
                this::asyncWebDismissDialog);

        // handle click
        addMessageHandler(CRecordWebNotifyClick2.ID,
                this::asyncWebNotifyClick2);
    }

    // private functions

    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord)
            throws CException {
        // Only requests are acted on; an answer envelope makes the handler return false without
        // touching the dialog.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Both APIs use this target as sender and the client address as destination; the widgets
        // are registered before showDialog adds the click listeners.
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        // register the buttons so that we can get the clicks
        mWebApi.registerWidgets(WIDGETS);

        showDialog();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // A dismissal without a button click is reported with reason 3 and result "no".
        finish(3, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord)
        throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        final String id = CRecordWebNotifyClick2.getId(aRecord, null);
        // Reason 0 marks a button click. Only the yes id yields true, so a click on id_00001_no,
        // or a record without an id (null), gives result "no".
        finish(0, ID_00001_YES.equals(id));
        aEnvelope.setResultSuccess();
        return true;
    }

    private void showDialog()
            throws CException {

        // get HTML
        String main = CUtilJson.loadJson(getClass(), "/html/00001_yes_no.html");
        // Only the first "{message}" placeholder is replaced, and the text is escaped first, so a
        // message such as <b>hi</b> shows literally instead of as markup.
        main = CUtilString.replaceFirstOccurrence(main, "{message}", escapeHtml(mParams.get("message")));

        // write HTML to parent widget
        mWebApi.setInnerHtml(mParentWidgetId, main);

        // show *our* dialog
        mWebApi.showModal(ID_00001_MODAL);

        // register for the buttons
        mWebApi.addClickListener2(new String[] {ID_00001_NO, ID_00001_YES}) ;
    }

    /**
     * Replaces the five HTML special characters; null stays null. Example: a<b & "c" becomes
     * a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(final String aText) {
        if (aText == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(aText.length());
        for (int i = 0; i < aText.length(); i++) {
            final char c = aText.charAt(i);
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

    /**
     * The modal is removed and the result stored before the owner is notified, so the notification
     * carries "result"; the widgets and this target are deregistered last. Example: a yes click
     * sends reason 0 with result=yes, and a dismissal sends reason 3 with result=no.
     */
    private void finish(
            final int aReason,
            final boolean aYes)
        throws CException {

        // close dialog
        mWebApi.removeElement(ID_00001_MODAL);

        // set result
        mParams.put("result", aYes ? "yes" : "no");

        // notify "caller"
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress,
                CConstants.MICRO_SERVICE_ID, aReason, mParams);

        // de-register yourself
        mWebApi.deregisterWidgetOwner();

        // deregister this target
        deregisterTarget();
    }

}
