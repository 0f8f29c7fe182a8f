/*
 * Runs one add-roles web dialog for a single user. On start it asks the session microservice for
 * the full role list and for the user's current roles. When both answers have arrived
 * successfully, it builds a modal whose select lists only the roles the user lacks. Save sends the
 * selected roles to be added, and cancel discards the dialog. Every ending path goes through
 * finish, which tears down the page elements, notifies the owner and deregisters this target. The
 * sender of the first answer is remembered, so later requests go straight to that target.
 */
package de.renmevio.nyssr.impl.web.dialog.addroles;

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
import de.renmevio.nyssr.session.api.records.CRecordUserDbAddRolesToUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRolesForUser;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Arrays;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

class C00302AddRoles extends CTarget
{

    /* Media Ressources */
    private static final String HTML_00302_MAIN = "/html/00302_main.html";
    private static final String STYLE_SHEET_ID       = "id_00302_css";

    private final byte[]        mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    /**
     * Target that receives the dismiss notice and its reason from finish.
     */
    private final CTargetAddress mOwnerTargetAddress;
    private final String        mUserId;

    /**
     * Both APIs are created only in asyncStartTarget, so showDialog and finish must not run before
     * the start message has been handled.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;

    /* HTML Element IDs */
    private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
    private static final String ID_00302_MODAL = "id_00302_modal";
    private static final String ID_00302_CANCEL = "id_00302_cancel";
    private static final String ID_00302_SAVE   = "id_00302_save";
    private static final String ID_00302_SELECT = "id_00302_select";

    /**
     * The cancel and save buttons, registered at start so this target owns their events until
     * finish deregisters it.
     */
    private static final String[] WIDGETS = {ID_00302_CANCEL,ID_00302_SAVE};

    /* NySSR Targets and Microservices to communicate with */
    private CTargetAddress mUserDbAddress;

    private CRole mRole;
    /**
     * Sorted sets, so the options appear in ascending order: each option is inserted before the
     * same marker, which keeps the iteration order.
     */
    private TreeSet<String> mUserRoles = new TreeSet<>();
    private TreeSet<String> mAllRoles = new TreeSet<>();
    /**
     * Counts successful role answers. showDialog runs when it reaches 2, whichever of the two
     * answers comes last, and then resets it to 0.
     */
    private int mGetRoles = 0;

    public C00302AddRoles(byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress, @NotNull CTargetAddress aOwnerTargetAddress, @NotNull String aUserId)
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
        addMessageHandler(CRecordUserDbGetRoleList.ID, this::asyncGetRoleList);
        addMessageHandler(CRecordUserDbAddRolesToUser.ID, this::asyncUserDbAddRolesToUser);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        // Only incoming requests are handled here; an answer carrying this record id is left
        // unhandled by returning false.
        if (aEnvelope.isAnswer()) { return false; }

        // Both APIs address the browser client, and they must exist before the role requests go
        // out, because the answers use them.
        mWebApi       = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        // The count is reset before the two requests. Both go to the session microservice id,
        // because mUserDbAddress is still null at this point.
        mGetRoles = 0;
        sendGetRoleList();
        sendGetUserRoles(mUserId);

        mWebApi.registerWidgets(WIDGETS);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) { return false; }

        finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) { return false; }

        // Missing values end the dialog with an error. An absent or empty selection leaves the
        // dialog open and sends nothing.
        CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
        if (values != null)
        {
            // The select's value arrives here because showDialog asked for it to be sent with save
            // clicks.
            String arrText = values.get(ID_00302_SELECT, "");
            if ((arrText != null) && !arrText.isEmpty())
            {
                @NotNull final String[] arr = CUtilStringArray.fromString(arrText);

                sendAddRoles(mUserId, arr);
            }
        }
        else
        {
            finish(CWebDialogApi.REASON_ERROR);
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Click2 is only ever wired to the cancel button in showDialog.
     */
    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) { return false; }

        finish(CWebDialogApi.REASON_CANCELED_BY_USER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetRolesForUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            // The sender is kept, so later requests go directly to this target instead of being
            // resolved by microservice id.
            mUserDbAddress = aEnvelope.getSender();

            if (aEnvelope.getResult().isSuccess())
            {
                mGetRoles++;

                // Earlier roles are replaced. A null or empty array leaves the set empty, so every
                // known role is offered.
                String[] roles = CRecordUserDbGetRolesForUser.getRoles(aRecord, null);
                mUserRoles.clear();
                if ((roles != null) && (roles.length > 0))
                {
                    mUserRoles.addAll(Arrays.asList(roles));
                }

                if (mGetRoles == 2)
                {
                    showDialog();
                }
            }
            else
            {
                finish(CWebDialogApi.REASON_ERROR);
            }

            return true;
        }

        return false;
    }

    private boolean asyncGetRoleList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            mUserDbAddress = aEnvelope.getSender();

            if (aEnvelope.getResult().isSuccess())
            {
                mGetRoles++;

                String[] roles = CRecordUserDbGetRoleList.getRoles(aRecord, null);
                // Replaced wholesale, so a repeated answer never merges old and new lists.
                mAllRoles = new TreeSet<>(Arrays.asList(roles));

                if (mGetRoles == 2)
                {
                    showDialog();
                }
            }
            else
            {
                finish(CWebDialogApi.REASON_ERROR);
            }

            return true;
        }

        return false;
    }

    private boolean asyncUserDbAddRolesToUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            // Only SUCCESS closes with a success reason; any other code closes with an error, so
            // each save attempt ends the dialog.
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS)
            {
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
        // Reset so that a new pair of answers would be needed before the dialog is shown again.
        mGetRoles = 0;

        mWebApi.addCss(STYLE_SHEET_ID, CUtilJson.loadJson(getClass(), "/html/00302.css"));
        // Any modal already on the page with the same id is removed first, so inserting the new
        // HTML does not duplicate it.
        mWebApi.removeElement(ID_00302_MODAL);

        String myMain = CUtilJson.loadJson(getClass(), HTML_00302_MAIN);

        myMain = CUtilString.replaceAllOccurrences(myMain, "{user_id}", escapeHtml(mUserId));

        // Example: all roles {admin, editor, viewer} and user roles {viewer} give the options
        // admin, then editor, both inserted ahead of {row}.
        for (String role : mAllRoles)
        {
            if (!mUserRoles.contains(role))
            {
                String escapedRole = escapeHtml(role);
                String sb = "<option value='" + escapedRole + "'>" + escapedRole + "</option>";
                myMain = CUtilString.insertBeforeFirstOccurrence(myMain, "{row}", sb);
            }
        }

        // Removes the marker itself. If the user already has every role, the select stays empty.
        myMain = CUtilString.replaceFirstOccurrence(myMain, "{row}", "");

        mWebApi.setInnerHtml(ID_INDEX_MODAL, myMain);
        mWebApi.showModal(ID_00302_MODAL);

        // Save sends the select's current value with a Click1 notification; cancel triggers
        // Click2.
        mWebApi.addClickListener1(ID_00302_SAVE, new String[] {ID_00302_SELECT} );
        mWebApi.addClickListener2(new String[] {ID_00302_CANCEL} );
    }

    /* Escapes text for use in HTML content and quoted attributes */
    private static String escapeHtml(String aText)
    {
        // A null input is returned as null rather than escaped.
        if (aText == null)
        {
            return null;
        }
        // The ampersand is replaced first, so entities produced by the later replacements are not
        // escaped again; for example "a<b" becomes "a&lt;b". Single quotes are escaped because the
        // option values are single-quoted attributes.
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

    private void sendGetRoleList() throws CException
    {
        CRecord record = CRecordUserDbGetRoleList.create();
        sendMessageToSessionManager(record);
    }

    private void sendAddRoles(@NotNull String aUserId, @NotNull String[] aRoles) throws CException
    {
        CRecord record = CRecordUserDbAddRolesToUser.create();
        CRecordUserDbAddRolesToUser.setUserId(record, aUserId);
        CRecordUserDbAddRolesToUser.setRoles(record, aRoles);
        sendMessageToSessionManager(record);
    }

    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException
    {
        CEnvelope env;
        // Until an answer has arrived, requests go to the session microservice id; after that they
        // go to the remembered sender.
        if (mUserDbAddress != null)
        {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        }
        else
        {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }

        // Each request carries the session token given to the constructor.
        env.setSessionToken(mSessionToken);

        sendRequest(env, aRecord);
    }

    private void finish(int aReason) throws CException
    {
        // Page elements are removed before the owner is told the reason. Widget ownership and the
        // target registration are released last, so no further events reach this instance.
        mWebApi.removeCss(STYLE_SHEET_ID);
        mWebApi.removeElement(ID_00302_MODAL);
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null);
        mWebApi.deregisterWidgetOwner();

        deregisterTarget();
    }
}
