/*
 * Shows the current user's panel inside a web page and routes its button clicks. On start it asks
 * the session micro service to validate the session token. A successful answer stores the
 * responder's address and the user ID, requests the user record and renders the CSS and HTML. The
 * user-record answer adds the user's picture, or closes the dialog when the session token is
 * unknown. The user ID from validation is later passed to the change-password and edit-user
 * dialogs, and a logout request is sent through the same routing as the other requests.
 */
package de.renmevio.nyssr.impl.web.dialog.currentuser;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.login.records.CRecordSessionLogout;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.CAbstractWebDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserRecord;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

class C00315CurrentUser extends CAbstractWebDialog {
    /**
     * Null until a successful session-validate answer arrives; the two sub-dialogs pass it as
     * their "userId" property.
     */
    private String mUserId;

    /** micro service ID of change password. */
    private static final IId MICRO_SERVICE_CHANGE_PASSWORD = 
        CIdFactory.fromObject("NY_WebDialogChangePassword_00309");

    /** micro service ID of edit user. */
    private static final IId MICRO_SERVICE_EDIT_USER = 
        CIdFactory.fromObject("NY_WebDialogEditUser_00301");

    /**
     * ID of the root element that clearBeforeDismiss removes from the page.
     */
    private static final String ID_00315_CURRENT_USER = "id_00315_current_user";
    private static final String ID_00315_PICTURE = "id_00315_picture";
    private static final String ID_00315_CHANGE_PASSWORD = "id_00315_change_password";
    private static final String ID_00315_CHANGE_USER_DATA = "id_00315_change_user_data";
    private static final String ID_00315_LOGOUT = "id_00315_logout";
    /**
     * Element whose inner HTML is replaced by an image tag when the user record has a valid
     * picture.
     */
    private static final String ID_00315_LINK = "id_00315_link";

    private static final String STYLE_SHEET_ID = "id_00315_css";

    /**
     * Registered with the web API at start; notifyClick2 acts on exactly these three IDs.
     */
    private static final String[] WIDGETS = { ID_00315_CHANGE_PASSWORD, ID_00315_CHANGE_USER_DATA, 
                                              ID_00315_LOGOUT };

    /**
     * Null until the first successful answer; once set, every later request goes straight to this
     * single target instead of being addressed to the session micro service. Each successful
     * validate or user-record answer overwrites it.
     */
    private CTargetAddress mUserDbAddress;

    /**
     * Constructor
     * @param aSessionToken session token
     * @param aRemoteSkinAddress address of remote skin
     * @param aOwnerAddress address of owner
     * @param aParentWidgetId ID of parent widget
     */
    public C00315CurrentUser(byte[] aSessionToken, @NotNull CTargetAddress aRemoteSkinAddress, 
            @NotNull CTargetAddress aOwnerAddress, @NotNull String aParentWidgetId) {
        // The dialog identifies itself with the same micro service ID that the factory registers.
        super(aSessionToken, aRemoteSkinAddress, aOwnerAddress, aParentWidgetId, 
              CConstants.MICRO_SERVICE_ID);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);
        addMessageHandler(CRecordUserDbGetUserRecord.ID, this::asyncGetUserRecord);
    }

    /**
     * Answers are not handled here (returns false). A request sends the session-validate request
     * before the widgets are registered, then marks the start as successful.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, 
            @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        sendSessionValidate();

        getWebApi().registerWidgets(WIDGETS);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Only answers are handled. A failed validation is consumed without rendering anything, so the
     * dialog stays empty.
     */
    private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) 
            throws CException {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResult().isSuccess()) {
                // Stored before sendGetUserData so the user-record request is sent directly to the
                // target that validated the session.
                mUserDbAddress = aEnvelope.getSender();
                mUserId = CRecordSessionValidate.getUserId(aRecord, null);
                sendGetUserData(mUserId);
                showDialog();
            }
            return true;
        }
        return false;
    }

    /**
     * Success renders the picture, and an unknown session token ends the dialog with an error
     * reason. Any other result code is consumed without action.
     */
    private boolean asyncGetUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) 
            throws CException {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                mUserDbAddress = aEnvelope.getSender();
    
                CRecord userRecord = CRecordUserDbGetUserRecord.getUser(aRecord, null);
                CUser user = CUser.fromRecord(userRecord);

                if (user != null) {
                    String picture = user.getPicture();
                    if (CUtilString.isValid(picture)) {
                        // Inserts an image with a placeholder source and the user ID as alt text,
                        // so that loadImage can fill the element with this ID.
                        getWebApi().setInnerHtml(
                            ID_00315_LINK, 
                            "<img id='" + ID_00315_PICTURE + "' src='images/temp.jpg'" 
                            + " alt='" + mUserId + "'/>"
                        );
                        getWebApi().loadImage(picture, ID_00315_PICTURE);
                    }

                }
            } else if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
                finish(CWebDialogApi.REASON_ERROR);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Dispatches a click by widget ID; unknown IDs are ignored. Logout sends its request and
     * finishes at once as canceled by the user, without waiting for the answer.
     */
    public void notifyClick2(@NotNull String aWidgetId) throws CException {
        switch(aWidgetId) {
            case ID_00315_CHANGE_PASSWORD:
                openDialogChangePassword();
                break;
            case ID_00315_CHANGE_USER_DATA:
                openDialogEditUser();
                break;
            case ID_00315_LOGOUT:
                sendLogout();
                finish(CWebDialogApi.REASON_CANCELED_BY_USER);
                break;
            default: 
                break;
        }
    }

    /**
     * Both resources are read from the classpath with loadJson. The CSS is added under
     * STYLE_SHEET_ID so clearBeforeDismiss can remove it. The HTML replaces the content of the
     * parent widget supplied by the factory.
     */
    private void showDialog() throws CException {
        getWebApi().addCss(
            STYLE_SHEET_ID, 
            CUtilJson.loadJson(this.getClass(), "/html/00315.css")
        );

        String main = CUtilJson.loadJson(
                this.getClass(), "/html/00315_main.html");
        getWebApi().setInnerHtml(getParentWidgetId(), main);
    }

    private void sendSessionValidate() throws CException {
        CRecord record = CRecordSessionValidate.create();
        sendMessageToSessionManager(record);
    }

    private void sendGetUserData(@NotNull String aId) throws CException {
        CRecord record = CRecordUserDbGetUserRecord.create();
        CRecordUserDbGetUserRecord.setUserId(record, aId);
        sendMessageToSessionManager(record);
    }

    /**
     * Routing shared by validate, user-record and logout requests: before any answer has arrived,
     * the envelope targets the session micro service; after that it targets the stored address.
     */
    private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {
        CEnvelope env;
        if (null != mUserDbAddress) {
            env = CEnvelope.forSingleTarget(mUserDbAddress);
        } else {
            env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        }
        // Every request carries the dialog's session token, which is how the receiver identifies
        // the session.
        env.setSessionToken(getSessionToken());

        sendRequest(env, aRecord);
    }

    private void openDialogChangePassword() throws CException {
        CStringProperties sp = new CStringProperties();
        sp.put("userId", mUserId);

        // Opens the change-password dialog in the modal container "id_00300_modal".
        getWebDialogApi().showWebDialog(
            MICRO_SERVICE_CHANGE_PASSWORD, getSessionToken(), "id_00300_modal", 
            sp
        );
    }

    private void openDialogEditUser() throws CException {
        CStringProperties sp = new CStringProperties();
        sp.put("userId", mUserId);

        // Uses the same modal container as the change-password dialog.
        getWebDialogApi().showWebDialog(
            MICRO_SERVICE_EDIT_USER, getSessionToken(), "id_00300_modal", 
            sp
        );
    }

    private void sendLogout() throws CException {
        CRecord record = CRecordSessionLogout.create();
        sendMessageToSessionManager(record);
    }
    

    /**
     * Undoes showDialog by removing the added stylesheet and the dialog's root element.
     */
    protected void clearBeforeDismiss() throws CException {
        getWebApi().removeCss(STYLE_SHEET_ID);
        getWebApi().removeElement(ID_00315_CURRENT_USER);
    }
}
