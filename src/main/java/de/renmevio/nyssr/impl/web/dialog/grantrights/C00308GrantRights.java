/*
 * Runs a web dialog that lets a user grant further rights to one role. On start it asks the
 * session micro service for every right and for the role's current rights. Once both answers have
 * arrived, it renders a modal whose select lists only the rights the role lacks. Save sends the
 * chosen rights in one grant request, and the dialog closes when that answer arrives. Cancel, an
 * owner dismiss or a failed list answer closes it at once, removing the page elements and telling
 * the owner address why it ended.
 */
package de.renmevio.nyssr.impl.web.dialog.grantrights;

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
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGrantRightToRole;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Arrays;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * One instance serves one dialog for one role and one client, and deregisters itself when it
 * finishes.
 */
class C00308GrantRights extends CTarget{

    // html resourcen
    private static final String HTML_00308_MAIN = "/html/00308_main.html";

    // css identifier
    private static final String STYLE_SHEET_ID = "id_00308_css";

    /**
     * Attached to every request sent to the session micro service.
     */
    private final byte[] mSessionToken;
    /**
     * Client whose page both web APIs draw into.
     */
    private final CTargetAddress mClientTargetAddress;
    /**
     * Receives the dismiss notice with the reason and the role id.
     */
    private final CTargetAddress mOwnerTargetAddress;
    /**
     * Role whose rights are read, shown and extended.
     */
    private final String mRoleId;

    /**
     * Both APIs are created when the start request is handled, and the later handlers rely on
     * them.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;

    // div id
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    private static final String ID_00308_MODAL = "id_00308_modal";
    private static final String ID_00308_CANCEL = "id_00308_cancel";
    private static final String ID_00308_SAVE = "id_00308_save";
    private static final String ID_00308_SELECT = "id_00308_select";

    /**
     * Registered with the web API at start; the select is not listed here and is read through the
     * Save listener instead.
     */
    private static final String[] WIDGETS = new String[]{
            ID_00308_CANCEL,
            ID_00308_SAVE
    };
    /**
     * Null until the first user-database answer arrives; after that, requests go straight to that
     * sender.
     */
    private CTargetAddress mUserDbAddress;
    private CRole mRole;
    /**
     * Rights the role already holds, which are kept out of the select.
     */
    private TreeSet<String> mRoleRights = new TreeSet<>();
    /**
     * Every right the user database reports, kept in sorted order.
     */
    private TreeSet<String> mAllRights = new TreeSet<>();
    /**
     * Counts successful list answers, and the dialog is drawn when it reaches 2.
     */
    private int mGetRights = 0;

    /**
     * Only registers handlers; nothing is sent until the start request arrives.
     */
    public C00308GrantRights(byte[] aSessionToken,
                             @NotNull CTargetAddress aClientTargetAddress,
                             @NotNull CTargetAddress aOwnerTargetAddress,
                             @NotNull String aRoleId){
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mRoleId = aRoleId;
        this.addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        this.addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        this.addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        this.addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
        this.addMessageHandler(CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole);
        this.addMessageHandler(CRecordUserDbGetRightList.ID, this::asyncGetRightList);
        this.addMessageHandler(CRecordUserDbGrantRightToRole.ID, this::asyncUserDbGrantRightToRole);
    }

    /**
     * Both list queries leave before either answer arrives, so both are routed by micro service
     * id, and their answers may come back in either order.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(!aEnvelope.isAnswer()) {
            mWebApi = new CWebApi(this, mClientTargetAddress);
            mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);
            // Reset so that both answers are needed again before the dialog is drawn.
            mGetRights = 0;
            sendGetRightList();
            sendGetRightsForRole(mRoleId);
            mWebApi.registerWidgets(WIDGETS);
            aEnvelope.setResultSuccess();
            return true;
        }else{
            return false;
        }
    }

    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(!aEnvelope.isAnswer()) {
            finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);
            aEnvelope.setResultSuccess();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Save button. Null values end the dialog with reason 1. An empty selection sends nothing and
     * leaves the dialog open. Otherwise the selected rights are sent in one grant request.
     */
    private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(!aEnvelope.isAnswer()) {
            // The values hold the select's content because showDialog registers the Save listener
            // with the select id.
            CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
            if (values != null) {
                String arrText = values.get(ID_00308_SELECT, "");
                if (arrText != null && ! arrText.isEmpty()) {
                    // The select's value arrives as one encoded string array of right ids.
                    String[] arr = CUtilStringArray.fromString(arrText);
                    sendGrantRights(mRoleId, arr);
                }
            } else {
                finish(CWebDialogApi.REASON_ERROR);
            }
            aEnvelope.setResultSuccess();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Click 2 is bound in showDialog, with the Cancel button as its only widget.
     */
    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException{
        if(!aEnvelope.isAnswer()) {
            finish(CWebDialogApi.REASON_CANCELED_BY_USER);
            aEnvelope.setResultSuccess();
            return true;
        }else{
            return false;
        }
    }

    private boolean asyncGetRightListForRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException{
        if(aEnvelope.isAnswer()) {
            // The sender is remembered even when the answer failed, so later requests go to it
            // directly.
            this.mUserDbAddress = aEnvelope.getSender();
            if(aEnvelope.getResult().isSuccess()) {
                mGetRights++;
                String[] rights = CRightList.fromRecordArray(CRecordUserDbGetRightListForRole.getRights(aRecord, null)).toRightIdArray();
                // Cleared each time, so a repeated answer replaces the set instead of merging into
                // it.
                mRoleRights.clear();
                if(rights != null && rights.length > 0){
                    mRoleRights.addAll(Arrays.asList(rights));
                }
                // Example: the full list answers first and the count becomes 1, then the role
                // answer makes it 2, so only the second answer draws the dialog.
                if(mGetRights == 2) showDialog();
            }else{
                finish(CWebDialogApi.REASON_ERROR);
            }
            return true;
        }else{
            return false;
        }
    }

    private boolean asyncGetRightList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException{
        if(aEnvelope.isAnswer()) {
            this.mUserDbAddress = aEnvelope.getSender();
            if(aEnvelope.getResult().isSuccess()) {
                mGetRights++;
                String[] rights = CRightList.fromRecordArray(CRecordUserDbGetRightList.getRights(aRecord, null)).toRightIdArray();
                mAllRights = new TreeSet<>();
                if(rights != null){
                    mAllRights.addAll(Arrays.asList(rights));
                }
                if(mGetRights == 2) showDialog();
            }else{
                finish(CWebDialogApi.REASON_ERROR);
            }
            return true;
        }else{
            return false;
        }
    }

    private boolean asyncUserDbGrantRightToRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer()) {
            // Only the exact success code closes with the success reason; any other code closes
            // with the error reason.
            int resultCode = aEnvelope.getResultCode();
            if(resultCode == CResultCode.SUCCESS){
                this.mUserDbAddress = aEnvelope.getSender();
                finish(CWebDialogApi.REASON_SUCCESS);
            }else{
                finish(CWebDialogApi.REASON_ERROR);
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Must run only after both sets are filled, and it resets the counter first.
     */
    private void showDialog() throws CException {
        mGetRights = 0;
        String myCss = CUtilJson.loadJson(this.getClass(), "/html/00308.css");
        mWebApi.addCss(STYLE_SHEET_ID, myCss);

        // Drops any modal with this id that is already in the page before the new markup is set.
        mWebApi.removeElement(ID_00308_MODAL);

        String myMain = CUtilJson.loadJson(this.getClass(),  HTML_00308_MAIN);
        // The role id is escaped because it is placed inside HTML.
        myMain = CUtilString.replaceAllOccurrences(myMain, "{role_id}", escapeHtml(mRoleId));

        // Example: all rights {a, b, c} and role rights {b} give options for a and c, each
        // inserted ahead of the {row} marker.
        for(String right : mAllRights){
            if(!mRoleRights.contains(right)){
                String escapedRight = escapeHtml(right);
                // The value attribute is single-quoted, which is why escapeHtml also encodes the
                // apostrophe.
                String sb = "<option value='" + escapedRight + "'>" + escapedRight + "</option>";
                myMain = CUtilString.insertBeforeFirstOccurrence(myMain, "{row}", sb);
            }
        }

        // Removes the marker left after the options, which is the only marker when no option was
        // added.
        myMain = CUtilString.replaceFirstOccurrence(myMain, "{row}", "");
        mWebApi.setInnerHtml(ID_INDEX_MODAL, myMain);
        mWebApi.showModal(ID_00308_MODAL);
        // Save sends the select's value with click 1, and Cancel raises click 2.
        mWebApi.addClickListener1(ID_00308_SAVE, new String[]{ID_00308_SELECT});
        mWebApi.addClickListener2(new String[]{ID_00308_CANCEL});
    }

    /**
     * Encodes the five HTML-special characters, and null gives "". Example: "a<b" becomes
     * "a&lt;b".
     */
    private static String escapeHtml(String aText) {
        if (aText == null) {
            return "";
        }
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

    private void sendGetRightsForRole(@NotNull String aRoleId) throws CException {
        CRecord record = CRecordUserDbGetRightListForRole.create();
        CRecordUserDbGetRightListForRole.setRoleId(record, aRoleId);
        sendMessageToSessionManager(record);
    }

    private void sendGetRightList() throws CException {
        CRecord record = CRecordUserDbGetRightList.create();
        sendMessageToSessionManager(record);
    }

    private void sendGrantRights(@NotNull String aRoleId,
                              @NotNull String [] aRights) throws CException {
        CRecord record = CRecordUserDbGrantRightToRole.create();
        CRecordUserDbGrantRightToRole.setRoleId(record, aRoleId);
        CRecordUserDbGrantRightToRole.setRightIds(record, aRights);
        sendMessageToSessionManager(record);
    }

    /**
     * Routes to the learnt user-database address when one is known, otherwise to the session micro
     * service by id. The session token is attached in both cases.
     */
    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {
        CEnvelope env;
        if (mUserDbAddress != null) {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        } else {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }
        env.setSessionToken(mSessionToken);
        sendRequest(env, aRecord);
    }

    /**
     * Removes the style and the modal, tells the owner the reason along with the role id, then
     * deregisters the widgets and this target.
     */
    private void finish(int aReason) throws CException {
        mWebApi.removeCss(STYLE_SHEET_ID);
        mWebApi.removeElement(ID_00308_MODAL);
        CStringProperties sp = new CStringProperties();
        sp.put("roleId", mRoleId);
        // The notice carries this package's micro service id, the reason and the role id.
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, sp);
        mWebApi.deregisterWidgetOwner();
        this.deregisterTarget();
    }

}
