/*
 * Each dialog runs as a chain of messages. The start message builds the web APIs for the client,
 * asks the user database for the user's roles and registers the save and cancel widgets. The roles
 * answer fills mUserRoles and renders the modal from an HTML template. A save click sends the
 * chosen roles for removal. The removal answer, a failed lookup, a cancel click or a dismiss
 * closes the dialog. The sender of an answer is remembered, so later requests go to that target
 * instead of the session micro service.
 */
package de.renmevio.nyssr.impl.web.dialog.removeroles;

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
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRolesForUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRemoveRolesFromUser;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Arrays;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * One dialog per target instance. It loads the user's roles, shows them, and sends the selected
 * ones to the user database to be removed. It always ends in finish(), which removes the dialog
 * and deregisters the target.
 */
class C00313RemoveRoles extends CTarget
{

    /* Media Ressources */
    private static final String HTML_00313_MAIN = "/html/00313_main.html";
    /**
     * Id under which the stylesheet is added in showDialog and removed in finish.
     */
    private static final String STYLE_SHEET_ID       = "id_00313_css";

    /**
     * Set on every request to the user database.
     */
    private final byte[]        mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    /**
     * Receives the dismiss notification with the closing reason in finish.
     */
    private final CTargetAddress mOwnerTargetAddress;
    private final String        mUserId;

    /**
     * Created in asyncStartTarget; showDialog and finish both call these APIs, so they rely on the
     * start message having come first.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;

    /* HTML Element IDs */
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    /**
     * The modal element, removed before each render and again in finish.
     */
    private static final String ID_00313_MODAL = "id_00313_modal";
    private static final String ID_00313_CANCEL = "id_00313_cancel";
    private static final String ID_00313_SAVE   = "id_00313_save";
    /**
     * The select whose current values the save click carries.
     */
    private static final String ID_00313_SELECT = "id_00313_select";

    /**
     * Widgets registered with the client at start; the select is not among them, since its values
     * arrive with the save click.
     */
    private static final String[] WIDGETS = {ID_00313_CANCEL,ID_00313_SAVE};

    /* NySSR Targets and Microservices to communicate with */
    private CTargetAddress mUserDbAddress;

    /**
     * Sorted set without duplicates of the user's roles, replaced by each successful roles answer.
     */
    private final TreeSet<String> mUserRoles = new TreeSet<>();

    public C00313RemoveRoles(byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress, @NotNull CTargetAddress aOwnerTargetAddress, @NotNull String aUserId)
    {
        mSessionToken             = aSessionToken;
        mClientTargetAddress      = aClientTargetAddress;
        mOwnerTargetAddress       = aOwnerTargetAddress;
        mUserId                   = aUserId;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);

        addMessageHandler(CRecordUserDbGetRolesForUser.ID, this::asyncGetRolesForUser);
        addMessageHandler(CRecordUserDbRemoveRolesFromUser.ID, this::asyncUserDbRemoveRolesFromUser);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) { return false; }

        // Both APIs must exist before the roles request goes out, because its answer calls
        // showDialog.
        mWebApi       = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        // The answer shows the dialog.
        sendGetUserRoles(mUserId);

        mWebApi.registerWidgets(WIDGETS);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) { return false; }

        // Dismiss reports reason 3. The other reasons are 0 after roles were removed, 1 on any
        // failure, and 2 from the cancel click.
        finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) { return false; }

        // The save click carries the values of ID_00313_SELECT. Without any values the dialog
        // closes with reason 1.
        CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
        if (values != null)
        {
            String arrText = values.get(ID_00313_SELECT, "");
            // Values present but with an empty selection send nothing and leave the dialog open;
            // only a missing values object closes it.
            if ((arrText != null) && !arrText.isEmpty())
            {
                // The whole selection goes into a single removal request.
                @NotNull final String[] arr = CUtilStringArray.fromString(arrText);

                sendRemoveRoles(mUserId, arr);
            }
        }
        else
        {
            finish(CWebDialogApi.REASON_ERROR);
        }

        // The click is answered with success in every branch, including the error close.
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) { return false; }

        // Closes without any request to the user database.
        finish(CWebDialogApi.REASON_CANCELED_BY_USER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetRolesForUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            // Remembered even when the lookup failed, so the next request goes straight to this
            // sender.
            mUserDbAddress = aEnvelope.getSender();

            if (aEnvelope.getResult().isSuccess())
            {
                String[] roles = CRecordUserDbGetRolesForUser.getRoles(aRecord, null);
                // Cleared first so a repeated answer replaces the roles rather than merging them;
                // null or empty roles leave the set empty.
                mUserRoles.clear();
                if ((roles != null) && (roles.length > 0))
                {
                    mUserRoles.addAll(Arrays.asList(roles));
                }

                // The dialog is rendered only here, so a failed lookup closes it without ever
                // showing it.
                showDialog();
            }
            else
            {
                finish(CWebDialogApi.REASON_ERROR);
            }

            // Answers of this type are consumed; requests of this type are not served by the
            // dialog.
            return true;
        }

        return false;
    }

    private boolean asyncUserDbRemoveRolesFromUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            int resultCode = aEnvelope.getResultCode();
            // Any code other than SUCCESS closes with the error reason, so the dialog does not
            // stay open after the removal answer.
            if (resultCode == CResultCode.SUCCESS)
            {
                // Here the address is updated only on success, unlike in the roles answer.
                mUserDbAddress = aEnvelope.getSender();
                finish(CWebDialogApi.REASON_SUCCESS);
            }
            else
            {
                finish(CWebDialogApi.REASON_ERROR);
            }

            return true;
        }

        return false;
    }

    private void showDialog() throws CException
    {
        // Stylesheet and template are read from the classpath through this class on each render,
        // and any existing modal element is removed before the new markup is set.
        mWebApi.addCss(STYLE_SHEET_ID, CUtilJson.loadJson(getClass(), "/html/00313.css"));
        mWebApi.removeElement(ID_00313_MODAL);

        String myMain = CUtilJson.loadJson(getClass(), HTML_00313_MAIN);

        // The user id and each role are escaped because they end up both in element text and
        // inside a quoted attribute.
        myMain = CUtilString.replaceAllOccurrences(myMain, "{user_id}", escapeHtml(mUserId));

        // Each option is inserted before the "{row}" marker, so they follow the sorted order of
        // the TreeSet.
        for (String role : mUserRoles)
        {
            String escapedRole = escapeHtml(role);
            // Example: the role a&b becomes <option value='a&amp;b'>a&amp;b</option>.
            String sb = "<option value='" + escapedRole + "'>" + escapedRole + "</option>";
            myMain = CUtilString.insertBeforeFirstOccurrence(myMain, "{row}", sb);
        }

        // Removes the marker once all options are in place. A user without roles gets an empty
        // list.
        myMain = CUtilString.replaceFirstOccurrence(myMain, "{row}", "");

        // The filled template becomes the content of the index page's modal host; then the
        // dialog's own modal inside it is shown.
        mWebApi.setInnerHtml(ID_INDEX_MODAL, myMain);
        mWebApi.showModal(ID_00313_MODAL);

        // Save reports the select's values as click 1 and cancel reports click 2; both handlers
        // were added in the constructor.
        mWebApi.addClickListener1(ID_00313_SAVE, new String[] {ID_00313_SELECT} );
        mWebApi.addClickListener2(new String[] {ID_00313_CANCEL} );
    }

    /* Escapes text for use in HTML content and quoted attributes */
    private static String escapeHtml(String aText)
    {
        if (aText == null)
        {
            // Null passes through unchanged.
            return null;
        }
        // The ampersand is replaced first so that the ampersands of later entities are not escaped
        // again; for example, <b> becomes &lt;b&gt;.
        return aText.replace("&", "&amp;")
                    .replace("<", "&lt;")
                    .replace(">", "&gt;")
                    .replace("\"", "&quot;")
                    .replace("'", "&#39;");
    }

    private void sendGetUserRoles(@NotNull String aUserId) throws CException
    {
        CRecord record = CRecordUserDbGetRolesForUser.create();
        CRecordUserDbGetRolesForUser.setUserId(record, aUserId);
        sendMessageToSessionManager(record);
    }

    private void sendRemoveRoles(@NotNull String aUserId, @NotNull String[] aRoles) throws CException
    {
        CRecord record = CRecordUserDbRemoveRolesFromUser.create();
        CRecordUserDbRemoveRolesFromUser.setUserId(record, aUserId);
        CRecordUserDbRemoveRolesFromUser.setRoles(record, aRoles);
        sendMessageToSessionManager(record);
    }

    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException
    {
        CEnvelope env;
        // Before any answer has arrived, the request goes to the session micro service; after
        // that, it goes to the remembered user database target.
        if (mUserDbAddress != null)
        {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        }
        else
        {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }

        env.setSessionToken(mSessionToken);

        sendRequest(env, aRecord);
    }

    private void finish(int aReason) throws CException
    {
        // The page is cleaned up first; then the owner gets the reason, widget ownership is
        // released and the target is deregistered.
        mWebApi.removeCss(STYLE_SHEET_ID);
        mWebApi.removeElement(ID_00313_MODAL);
        // The notification carries this dialog's micro service id, the reason and no extra data.
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null);
        mWebApi.deregisterWidgetOwner();

        deregisterTarget();
    }
}
