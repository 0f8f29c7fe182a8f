/*
 * Runs one launched node-manager web app instance, which drives a remote skin client through
 * login, current-user and main dialogs. start stores the shared CApplicationContext and registers
 * this target; the start-target message that follows creates the web APIs, registers widgets and
 * opens either the login dialog or the user dialogs, depending on whether a session token exists.
 * Each later handler reacts to dialog results: a finished login opens the main dialog, while a
 * finished main dialog or a dismissed current-user dialog goes back to login. start must run
 * before any handler or deactivate, because they all read mApplicationContext, and the dialog
 * handlers also need the APIs built on start-target.
 */
package de.renmevio.nyssr.impl.web.app.nodemanager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.web.app.usermanager.CRecordMainFinished;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebDeregisterWidgetOwner;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.web.dialog.login.CConstants;
import de.renmevio.nyssr.web.dialog.login.records.CRecordShowWebLoginDialog;
import de.renmevio.nyssr.web.dialog.login.records.CRecordWebLoginFinished;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApp extends CTarget implements ILocalAppContext {
    private static final ILogger LOG = CLoggerFactory.getLogger(CApp.class);
    /**
     * Compared with the microservice id of a dismissed dialog to tell the current-user dialog
     * apart from the main dialog.
     */
    private static final IId MICRO_SERVICE_CURRENT_USER = CIdFactory.fromObject("NY_WebDialogCurrentUser_00315");
    private static final IId MICRO_SERVICE_MAIN_DIALOG = CIdFactory.fromObject("NY_WebDialogNodeManagerMain_00402");
    /**
     * Serves both as the parent widget of the login dialog and as the widget id of the main
     * dialog, so both render into the same widget.
     */
    private static final String MAIN_WIDGET_ID = "rs_3a8b7318-0bb3-485b-af85-b527d2043882";
    private static final String ID_CURRENT_USER = "id_current_user";
    private static final String ID_MAIN_DIALOG = "id_00400_main";
    private final IDependencies mDependencies;
    private CApplicationContext mApplicationContext;
    /**
     * Set from a successful answer to the login dialog request and cleared when the login
     * finishes.
     */
    private CTargetAddress mLoginDialogAddress;
    /**
     * Address of the open main dialog, or null when none is known; it is read when the
     * current-user dialog is dismissed, so the main dialog can be closed with it.
     */
    private CTargetAddress mMainDialog;
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;
    
    CApp(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebLoginDialog.ID, this::asyncShowWebLoginDialog);
        addMessageHandler(CRecordWebLoginFinished.ID, this::asyncWebLoginFinished);
        addMessageHandler(CRecordMainFinished.ID, this::asyncMainFinished);
        addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncWebDialogFinished);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    /**
     * Sends the deregister notification to the same remote skin client that start-target
     * registered widgets with; it throws a NullPointerException if start was never called.
     */
    void deactivate() throws CException {
        CTargetAddress remoteSkinClient = mApplicationContext.getClientRemoteSkinAddress();
        deregisterWidgetOwner(remoteSkinClient);
    }

    @Override
    public @NotNull CApplicationContext getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public @NotNull IDependencies getDependencies() {
        return mDependencies;
    }

    @Override
    public byte[] getSessionToken() {
        return mApplicationContext.getSessionToken();
    }

    @Override
    public void setSessionToken(byte @Nullable [] aSessionToken) {
        mApplicationContext.setSessionToken(aSessionToken);
    }

    /**
     * Only requests are handled here, and answers return false. The web APIs are created here
     * rather than in the constructor, because the client address is only known once start has set
     * the context.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
                                     @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        LOG.info("Web App UserManager started.");
        CTargetAddress remoteSkinClient = mApplicationContext.getClientRemoteSkinAddress();
        mWebApi = new CWebApi(this, remoteSkinClient);
        mWebDialogApi = new CWebDialogApi(this, remoteSkinClient);
        // Widgets are registered under a fresh random UUID on every start.
        mWebApi.registerWidgets(CUtilUuid.random().toString());
        // Records this target's own address in the shared context once it has been registered.
        mApplicationContext.setApplicationAddress(getAddress());
        INamespace ns = mApplicationContext.getNamespace();
        if (ns != null) {
            // No token means nobody is logged in, so only the login dialog is requested. With a
            // token, the current-user and main dialogs open directly. In either case success is
            // set, even when there is no namespace and no dialog is shown.
            if (mApplicationContext.getSessionToken() == null) {
                sendShowLoginDialog();
            } else {
                openDialogCurrentUser();
                showMainDialog();
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }
    
    /**
     * Handles only answers to this target's login dialog request. On success it keeps the dialog
     * address; any other result is still consumed, with the address left unchanged.
     */
    private boolean asyncShowWebLoginDialog(@NotNull CEnvelope aEnvelope,
                                            @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                mLoginDialogAddress = CRecordShowWebLoginDialog.getDialogTargetAddress(aRecord, null);
            }
            return true;
        }
        return false;
    }
    
    /**
     * The reason defaults to 1 when the record carries none, so a missing reason counts as a
     * failed login and the login dialog is requested again.
     */
    private boolean asyncWebLoginFinished(@NotNull CEnvelope aEnvelope,
                                          @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        int reason = CRecordWebLoginFinished.getReason(aRecord, 1);
        mLoginDialogAddress = null;
        if (reason == 0) {
            byte[] sessionToken = aEnvelope.getSessionToken();
            mApplicationContext.setSessionToken(sessionToken);
            // A null or empty token stores no usable login, so the current-user dialog is skipped;
            // the main dialog is still shown in that case.
            if (sessionToken != null && sessionToken.length > 0) {
                openDialogCurrentUser();
            }
            showMainDialog();
        } else {
            sendShowLoginDialog();
        }
        return true;
    }
    
    /**
     * Ending the main dialog forgets its address and returns the user to the login dialog.
     */
    private boolean asyncMainFinished(@NotNull CEnvelope aEnvelope,
                                      @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        mMainDialog = null;
        sendShowLoginDialog();
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Dismissing the current-user dialog acts as a logout: the main dialog is closed if its
     * address is known, and login is shown again. Dismissing the main dialog only clears its
     * address, so a later logout does not try to dismiss it a second time. Any other microservice
     * id is acknowledged with no other effect.
     */
    private boolean asyncWebDialogFinished(@NotNull CEnvelope aEnvelope,
                                                @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);
        if (MICRO_SERVICE_CURRENT_USER.equals(microserviceId)) {
            if (mMainDialog != null) {
                mWebDialogApi.dismissWebDialog(mMainDialog);
            }
            sendShowLoginDialog();
        } else if (MICRO_SERVICE_MAIN_DIALOG.equals(microserviceId)) {
            mMainDialog = null;
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * From successful answers to show-dialog requests, only the main dialog's address is kept; the
     * current-user dialog's address is not stored.
     */
    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope,
                                            @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
                IId microServiceId = aEnvelope.getMicroServiceId();
                if (MICRO_SERVICE_MAIN_DIALOG.equals(microServiceId)) {
                    mMainDialog = CRecordShowWebDialog.getDialogTargetAddress(aRecord, null);
                }
            }
            return true;
        }
        return false;
    }

    private void deregisterWidgetOwner(@NotNull CTargetAddress aAddress) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(aAddress);
        CRecord record = CRecordWebDeregisterWidgetOwner.create();
        sendNotification(env, record);
    }

    /**
     * Must be the first call on a new instance; it throws when the context has no namespace, and
     * it returns the address under which the target registry registered this app.
     */
    @NotNull CTargetAddress start(@NotNull CApplicationContext aContext) throws Exception {
        mApplicationContext = aContext;
        INamespace namespace = mApplicationContext.getNamespace();
        CUtilCheck.checkNotNull(namespace, "Namespace missing");
        return namespace.getTargetRegistry().registerTarget(this);
    }

    private void openDialogCurrentUser() throws CException {
        mWebDialogApi.showWebDialog(MICRO_SERVICE_CURRENT_USER,
                                    mApplicationContext.getSessionToken(),
                                    ID_CURRENT_USER,
                                    null);
    }
    
    private void sendShowLoginDialog() throws CException {
        // The request goes to the login microservice, and the record names the client to render
        // on, this target as the owner and MAIN_WIDGET_ID as the parent widget. Naming this target
        // as the owner is presumably how the login-finished message comes back to
        // asyncWebLoginFinished, and the answer arrives in asyncShowWebLoginDialog.
        CEnvelope envelope = CEnvelope.forMicroService(CConstants.MICRO_SERVICE_ID);
        CRecord record = CRecordShowWebLoginDialog.create();
        CRecordShowWebLoginDialog.setClientTargetAddress(record, mApplicationContext.getClientRemoteSkinAddress());
        CRecordShowWebLoginDialog.setOwnerTargetAddress(record, getAddress());
        CRecordShowWebLoginDialog.setParentWidgetId(record, MAIN_WIDGET_ID);
        sendRequest(envelope, record);
    }

    private void showMainDialog() throws CException {
        mWebDialogApi.showWebDialog(MICRO_SERVICE_MAIN_DIALOG,
                                    mApplicationContext.getSessionToken(),
                                    MAIN_WIDGET_ID,
                                    null);
    }
}
