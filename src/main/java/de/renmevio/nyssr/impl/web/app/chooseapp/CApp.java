/*
 * Top-level target of the choose-app web application that decides between login and the
 * application chooser, and serves as ILocalAppContext for the chooser it creates. start must be
 * called first: it stores the application context that every handler reads and registers this
 * target. On the start request, a missing session token leads to a request for the login
 * microservice's dialog. With a token, the current-user dialog opens and a C00200ChooseApp is
 * registered on MAIN_WIDGET_ID. mRunningMicroServices records the target address of each dialog
 * whose show request succeeded, so an UNKNOWN_SESSION_TOKEN answer can dismiss all of them before
 * returning to login. Dismissing the current-user dialog tears the chooser down and shows login
 * again.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.web.dialog.login.CConstants;
import de.renmevio.nyssr.web.dialog.login.records.CRecordShowWebLoginDialog;
import de.renmevio.nyssr.web.dialog.login.records.CRecordWebLoginFinished;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CApp
    extends CTarget
    implements ILocalAppContext {
    private static final ILogger LOG = CLoggerFactory.getLogger(CApp.class);
    private static final IId MICRO_SERVICE_CURRENT_USER = CIdFactory.fromObject("NY_WebDialogCurrentUser_00315");
    private static final IId MICRO_SERVICE_LOGIN = CConstants.MICRO_SERVICE_ID;
    /**
     * The widget both the chooser and the login dialog render into.
     */
    private static final String MAIN_WIDGET_ID = "rs_3a8b7318-0bb3-485b-af85-b527d2043882";
    private static final String ID_CURRENT_USER = "id_current_user";
    private final IDependencies mDependencies;
    private CApplicationContext mApplicationContext;
    /**
     * Null until the application context supplies a token or a login finishes with one; handed to
     * the chooser through getSessionToken.
     */
    private byte[] mSessionToken;
    private C00200ChooseApp mMainDialog;
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;
    /**
     * Maps a dialog's microservice id to the target address returned when showing it; the login
     * dialog is stored under MICRO_SERVICE_LOGIN.
     */
    private final Map<IId, CTargetAddress> mRunningMicroServices = new HashMap<>(10);

    CApp(@NotNull final IDependencies aDependencies) {
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebLoginDialog.ID, this::asyncShowWebLoginDialog);
        addMessageHandler(CRecordWebLoginFinished.ID, this::asyncWebLoginFinished);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
        addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncWebDialogFinished);
    }

    /**
     * Null until start has stored the context.
     */
    @NotNull
    @Override
    public CApplicationContext getApplicationContext() {
        return mApplicationContext;
    }

    @NotNull
    @Override
    public IDependencies getDependencies() {
        return mDependencies;
    }

    @Override
    public byte[] getSessionToken() {
        return mSessionToken;
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord)
        throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        LOG.info("Web App ChooseApp started.");
        CTargetAddress remoteSkinClient = mApplicationContext.getClientRemoteSkinAddress();
        mWebApi = new CWebApi(this, remoteSkinClient);
        mWebDialogApi = new CWebDialogApi(this, remoteSkinClient);

        INamespace ns = mApplicationContext.getNamespace();
        // Without a namespace nothing is shown, but the start request is still answered with
        // success.
        if (ns != null) {
            // Registers a freshly generated random UUID string as a widget id with the web API.
            mWebApi.registerWidgets(new String[] {CUtilUuid.random().toString()});
            mSessionToken = mApplicationContext.getSessionToken();
            // A missing token means the user must log in first; the chooser is only created later,
            // in asyncWebLoginFinished.
            if (mSessionToken == null) {
                sendShowLoginDialog();
            }
            else {
                openDialogCurrentUser();
                mMainDialog = new C00200ChooseApp(this, MAIN_WIDGET_ID);
                getTargetRegistry().registerTarget(mMainDialog);
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebLoginDialog(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                // Stored so that finish can dismiss the login dialog if the session token is
                // rejected.
                CTargetAddress address = CRecordShowWebLoginDialog.getDialogTargetAddress(aRecord, null);
                mRunningMicroServices.put(MICRO_SERVICE_LOGIN, address);
            }
            return true;
        }
        return false;
    }

    private boolean asyncShowWebDialog(
        @NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord)
        throws CException {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            // A rejected token ends the session: every tracked dialog is dismissed and login is
            // shown again.
            if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
                finish();
            }
            else if (resultCode == CResultCode.SUCCESS) {
                CTargetAddress address = CRecordShowWebDialog.getDialogTargetAddress(aRecord, null);
                // Keyed by the microservice that answered, which is the id later reported in
                // CRecordWebNotifyDialogDismissed.
                IId microServiceId = aEnvelope.getMicroServiceId();
                mRunningMicroServices.put(microServiceId, address);
            }
            // The answer is marked successful whatever its original result code.
            aEnvelope.setResultSuccess();
            return true;
        }
        return false;
    }

    private boolean asyncWebLoginFinished(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord)
        throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The reason defaults to 1 when absent, so only an explicit 0 counts as a successful
        // login; a record without a reason creates no chooser.
        int reason = CRecordWebLoginFinished.getReason(aRecord, 1);
        if (reason == 0) {
            // The token comes from the envelope; the current-user dialog needs it, but the chooser
            // is created even when it is null.
            mSessionToken = aEnvelope.getSessionToken();
            if (mSessionToken != null) {
                openDialogCurrentUser();
            }
            mMainDialog = new C00200ChooseApp(this, MAIN_WIDGET_ID);
            getTargetRegistry().registerTarget(mMainDialog);
        }
        // The login dialog is forgotten whatever the outcome, so finish no longer tries to dismiss
        // it.
        mRunningMicroServices.remove(MICRO_SERVICE_LOGIN);
        return true;
    }

    private boolean asyncWebDialogFinished(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord)
        throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);
        mRunningMicroServices.remove(microserviceId);
        // Closing the current-user dialog is treated as logging out: the chooser is deactivated
        // and dropped, then login is requested; other dialogs are only untracked.
        if (MICRO_SERVICE_CURRENT_USER.equals(microserviceId)) {
            if (mMainDialog != null) {
                mMainDialog.deactivate();
                mMainDialog = null;
            }
            sendShowLoginDialog();
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Stores the context, throws if it has no namespace, and registers this target there,
     * returning its address; this must happen before any message arrives because the handlers read
     * mApplicationContext.
     */
    @NotNull
    CTargetAddress start(@NotNull final CApplicationContext aContext)
        throws Exception {
        mApplicationContext = aContext;
        INamespace namespace = mApplicationContext.getNamespace();
        CUtilCheck.checkNotNull(namespace, "Namespace missing");
        return namespace.getTargetRegistry().registerTarget(this);
    }

    /**
     * Only releases widget ownership; the chooser, if any, is left registered.
     */
    void deactivate()
        throws CException {
        mWebApi.deregisterWidgetOwner();
    }

    private void openDialogCurrentUser()
        throws CException {
        // Shows the current-user dialog inside the ID_CURRENT_USER widget with the current session
        // token.
        mWebDialogApi.showWebDialog(MICRO_SERVICE_CURRENT_USER, mSessionToken, ID_CURRENT_USER, null);
    }

    private void sendShowLoginDialog()
        throws CException {
        // The request names the client skin to draw on, this target as owner and the main widget
        // as parent; its answer is handled by asyncShowWebLoginDialog.
        CEnvelope envelope = CEnvelope.forMicroService(MICRO_SERVICE_LOGIN);
        CRecord record = CRecordShowWebLoginDialog.create();
        CRecordShowWebLoginDialog.setClientTargetAddress(record, mApplicationContext.getClientRemoteSkinAddress());
        CRecordShowWebLoginDialog.setOwnerTargetAddress(record, getAddress());
        CRecordShowWebLoginDialog.setParentWidgetId(record, MAIN_WIDGET_ID);
        sendRequest(envelope, record);
    }

    private void finish()
        throws CException {
        // Each tracked dialog receives a dismiss notification; the map itself is not cleared here.
        for (CTargetAddress address : mRunningMicroServices.values()) {
            CEnvelope env = CEnvelope.forSingleTarget(address);
            CRecord record = CRecordWebDismissDialog.create();
            sendNotification(env, record);
        }
        sendShowLoginDialog();
    }
}
