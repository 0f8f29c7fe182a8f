/*
 * Runs a single web dialog for revoking rights from one role, driven entirely by incoming
 * messages. On start it asks the user database for the role's rights, and the answer fills a
 * sorted set and renders a modal with one option per right. A Save click sends the selected right
 * ids as a revoke request, and the revoke answer closes the dialog. Cancel, dismiss and failures
 * also close it through finish, which removes the markup and reports a reason code and the role id
 * to the owner. The first database answer fixes the address used for every later request.
 */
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
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRevokeRightFromRole;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Arrays;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

class C00314RevokeRights extends CTarget {

    private static final String HTML_00314_MAIN = "/html/00314_main.html";
    private static final String STYLE_SHEET_ID = "id_00314_css";


    private final String mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    private final CTargetAddress mOwnerTargetAddress;
    private final String mRoleId;
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;

    /**
     * Id of the client page's container element whose inner HTML is replaced by this dialog's
     * markup.
     */
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    private static final String ID_00314_MODAL = "id_00314_modal";

    private static final String ID_00314_CANCEL = "id_00314_cancel";
    private static final String ID_00314_SAVE = "id_00314_save";
    private static final String ID_00314_SELECT = "id_00314_select";
    /**
     * Only the cancel and save buttons are registered as widgets on start; the select is read
     * through the Save click listener instead.
     */
    private static final String[] WIDGETS = {ID_00314_CANCEL, ID_00314_SAVE};

    /**
     * Null until the first user-database answer arrives; from then on requests go straight to that
     * sender instead of the micro service id.
     */
    private CTargetAddress mUserDbAddress;
    /**
     * Sorted, duplicate-free rights of the role; rebuilt on each successful rights-list answer and
     * read by showDialog to build the options in ascending order.
     */
    private final TreeSet<String> mRoleRights = new TreeSet<>();


    public C00314RevokeRights(
            @NotNull String aSessionToken,
            @NotNull CTargetAddress aClientTargetAddress,
            @NotNull CTargetAddress aOwnerTargetAddress,
            @NotNull String aRoleId) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mRoleId = aRoleId;


        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
        addMessageHandler(CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole);
        addMessageHandler(CRecordUserDbRevokeRightFromRole.ID, this::asyncUserDbRevokeRightFromRole);
    }

    /**
     * The web APIs are created before the rights request is sent, because the answer handler calls
     * showDialog, which needs mWebApi.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        sendGetRightsForRole(mRoleId);

        mWebApi.registerWidgets(WIDGETS);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Dismissal closes the dialog with reason 3.
        finish(3);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Save click: the values carry the select element, as requested in showDialog's
        // addClickListener1, keyed by its id.
        CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
        if (values != null) {
            String arrText = values.get(ID_00314_SELECT, "");
            if (arrText != null) {
                // An empty selection sends nothing and leaves the dialog open, while a missing
                // value set closes it with reason 1.
                if (!arrText.isEmpty()) {
                    @NotNull String[] arr = CUtilStringArray.fromString(arrText);
                    sendRevokeRights(mRoleId, arr);
                }
            }

        } else {
            finish(1);
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Only the cancel widget is bound to the second click listener, so this closes the dialog
        // with reason 2.
        finish(2);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetRightListForRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Only answers are handled; a request with this id returns false. The sender is remembered
        // even when the answer reports failure.
        if (aEnvelope.isAnswer()) {
            mUserDbAddress = aEnvelope.getSender();
            if (aEnvelope.getResult().isSuccess()) {
                String[] rights = CRecordUserDbGetRightListForRole.getRights(aRecord, null);
                // Cleared before refilling so a repeated answer replaces the list rather than
                // merging into it; a null or empty rights array renders a dialog with no options.
                mRoleRights.clear();
                if ((rights != null) && (rights.length > 0)) {
                    mRoleRights.addAll(Arrays.asList(rights));
                }

                showDialog();
            } else {
                finish(1);
            }
            return true;
        }
        return false;
    }

    private boolean asyncUserDbRevokeRightFromRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            // A result code of 0 finishes with reason 0; any other code finishes with reason 1.
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == 0) {
                mUserDbAddress = aEnvelope.getSender();
                finish(0);
            } else {
                finish(1);
            }
            return true;
        }
        return false;
    }


    private void showDialog() throws CException {
        mWebApi.addCss(STYLE_SHEET_ID, CUtilJson.loadJson(getClass(), "/html/00314.css"));

        // Drops any modal already present under this id before the new markup is set.
        mWebApi.removeElement(ID_00314_MODAL);

        String myMain = CUtilJson.loadJson(getClass(), HTML_00314_MAIN);
        myMain = CUtilString.replaceAllOccurrences(myMain, "{role_id}", escapeHtml(mRoleId));
        // Each option is inserted ahead of the {row} marker, which stays in place, so options keep
        // TreeSet order: rights {"b","a"} give "<option a>{row}", then "<option a><option
        // b>{row}".
        for (String right : mRoleRights) {
            String escaped = escapeHtml(right);
            @NotNull String s = "<option value='" + escaped + "'>" + escaped + "</option>";
            myMain = CUtilString.insertBeforeFirstOccurrence(myMain, "{row}", s);
        }

        // Removes the leftover marker; with no rights, the marker alone is removed.
        myMain = CUtilString.replaceFirstOccurrence(myMain, "{row}", "");


        mWebApi.setInnerHtml(ID_INDEX_MODAL, myMain);
        mWebApi.showModal(ID_00314_MODAL);
        mWebApi.addClickListener1(ID_00314_SAVE, new String[]{ID_00314_SELECT});
        mWebApi.addClickListener2(new String[]{ID_00314_CANCEL});

    }

    // escapes text for use in HTML content and quoted attribute values
    private static String escapeHtml(String aText) {
        if (aText == null) {
            return null;
        }
        // The ampersand is replaced first so that entities produced by later steps are not escaped
        // again: "<" becomes "&lt;", not "&amp;lt;". A null input returns null.
        return aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private void sendGetRightsForRole(@NotNull String aRoleId) throws CException {
        CRecord record = CRecordUserDbGetRightListForRole.create();
        CRecordUserDbGetRightListForRole.setSessionToken(record, mSessionToken);
        CRecordUserDbGetRightListForRole.setRoleId(record, aRoleId);
        sendMessageToSessionManager(record);
    }

    private void sendRevokeRights(@NotNull String aRoleId, @NotNull String [] aRights) throws CException {
        CRecord record = CRecordUserDbRevokeRightFromRole.create();
        CRecordUserDbRevokeRightFromRole.setSessionToken(record, mSessionToken);
        CRecordUserDbRevokeRightFromRole.setRoleId(record, aRoleId);
        CRecordUserDbRevokeRightFromRole.setRightIds(record, aRights);
        sendMessageToSessionManager(record);
    }



    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {
        CEnvelope env;
        // The first request, before any answer, is routed by micro service id; later ones go to
        // the stored single address.
        if (mUserDbAddress != null) {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        } else {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }
        sendRequest(env, aRecord);
    }

    /**
     * Closes the dialog: removes its CSS and modal, notifies the owner with the reason and role
     * id, releases the widgets and deregisters this target. Reasons used here are 0 after a revoke
     * succeeds, 1 on failure, 2 on cancel and 3 on dismissal.
     */
    private void finish(int aReason) throws CException {
        mWebApi.removeCss(STYLE_SHEET_ID);
        mWebApi.removeElement(ID_00314_MODAL);
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, new String[]{mRoleId});
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
