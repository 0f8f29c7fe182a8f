/*
 * Runs one launched instance of the user manager web app and switches it between a login dialog
 * and the logged-in main view. CAppFactory calls start with a prepared context, which registers
 * this target. The start handler then creates the web APIs, registers a widget and stores this
 * target's address in the context. It next shows either the login dialog (no session token) or the
 * current-user dialog plus a C00300UserManager child. A successful login stores the new token and
 * starts the child. When the child finishes, or the current-user dialog is dismissed, the flow
 * returns to the login dialog. This class also serves as the child's ILocalAppContext, handing it
 * the shared CApplicationContext.
 */
package de.renmevio.nyssr.impl.web.app.usermanager;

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

class CApp extends CTarget implements ILocalAppContext {

	private static final ILogger LOG = CLoggerFactory.getLogger(CApp.class);

	// web dialogs
	private static final IId MICRO_SERVICE_CURRENT_USER = CIdFactory.fromObject("NY_WebDialogCurrentUser_00315");

	/**
	 * Parent widget id used both for the login dialog and for the child's main page, so the two
	 * take turns in the same widget.
	 */
	private static final String MAIN_WIDGET_ID = "rs_3a8b7318-0bb3-485b-af85-b527d2043882";

	// page ids
	private static final String ID_CURRENT_USER = "id_current_user";

	private final IDependencies mDependencies;
	private CApplicationContext mApplicationContext;
	/**
	 * Set from a successful login dialog answer and cleared again when the login finishes.
	 */
	private CTargetAddress mLoginDialogAddress;
	/**
	 * The running child while logged in; it is null before login, after the child reports it has
	 * finished and after it is deactivated here.
	 */
	private C00300UserManager mMainDialog;
	private CWebApi mWebApi;
	private CWebDialogApi mWebDialogApi;


	CApp(@NotNull IDependencies aDependencies) {
		mDependencies = aDependencies;

		// message handlers (direct answers)
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

		// message handlers (notifications, requests)
		addMessageHandler(CRecordShowWebLoginDialog.ID, this::asyncShowWebLoginDialog);
		addMessageHandler(CRecordWebLoginFinished.ID, this::asyncWebLoginFinished);
		addMessageHandler(CRecordMainFinished.ID, this::asyncMainFinished);

		addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncWebDialogFinished);
		addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
	}


	/**
	 * deactivate this web app
	 * cleanup
	 */
	void deactivate() throws CException {
		// Requires start to have set the context; the deregistration goes to the client remote
		// skin as a notification.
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
		// Token reads and writes go through the context, so the child sees a token stored here
		// after login.
		return mApplicationContext.getSessionToken();
	}


	@Override
	public void setSessionToken(byte[] aSessionToken) {
		mApplicationContext.setSessionToken(aSessionToken);
	}


	/**
	 * show the login dialog, or the main dialog if a session token is present
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		LOG.info("Web App UserManager started.");

		CTargetAddress remoteSkinClient = mApplicationContext.getClientRemoteSkinAddress();
		mWebApi = new CWebApi(this, remoteSkinClient);
		mWebDialogApi = new CWebDialogApi(this, remoteSkinClient);

		// A fresh random widget id is generated on each start and registered with the remote skin.
		String[] widgetIds = new String[1];
		widgetIds[0] = CUtilUuid.random().toString();

		mWebApi.registerWidgets(widgetIds);

		// The child's finished notification is addressed to this value
		// (C00300UserManager.sendFinished), so it must be set before any child starts.
		mApplicationContext.setApplicationAddress(getAddress());

		INamespace ns = mApplicationContext.getNamespace();
		if (ns != null) {

			byte[] sessionToken = mApplicationContext.getSessionToken();
			// No token means nobody is logged in yet; with a token from the launch request, the
			// login step is skipped and the current-user dialog and main child start at once.
			if (sessionToken == null) {
				sendShowLoginDialog();
			}
			else {
				// show user info
				openDialogCurrentUser();

				// add children
				mMainDialog = new C00300UserManager(this, MAIN_WIDGET_ID);

				// start dialog
				getTargetRegistry().registerTarget(mMainDialog);
			}
		}

		aEnvelope.setResultSuccess();
		return true;
	}


	/**
	 * answer of the login dialog request: store the dialog address
	 */
	private boolean asyncShowWebLoginDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {

			int resultCode = aEnvelope.getResultCode();
			if (resultCode == CResultCode.SUCCESS) {
				// The stored address comes from the answer record and defaults to null if the
				// record carries none.
				mLoginDialogAddress = CRecordShowWebLoginDialog.getDialogTargetAddress(aRecord, null);
			}

			return true;
		}
		return false;
	}


	/**
	 * login finished: start the main dialog, or show the login dialog again
	 */
	private boolean asyncWebLoginFinished(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// A missing reason defaults to 1, which is treated like any non-zero value: the login
		// dialog is requested again. Only 0 leads to the main view.
		int reason = CRecordWebLoginFinished.getReason(aRecord, 1);

		mLoginDialogAddress = null;

		// try login
		if (reason == 0) {

			// The new token is read from the envelope, not the record, and replaces any earlier
			// token in the shared context.
			byte[] sessionToken = aEnvelope.getSessionToken();
			mApplicationContext.setSessionToken(sessionToken);

			// show user info
			if (sessionToken != null) {
				// With a null token the current-user dialog is skipped, but the main child is
				// still created.
				openDialogCurrentUser();
			}

			// start dialog
			mMainDialog = new C00300UserManager(this, MAIN_WIDGET_ID);
			// Registering the child leads to its start handler, which loads the main page and
			// opens the tab dialogs.
			getTargetRegistry().registerTarget(mMainDialog);
		}
		else {
			sendShowLoginDialog();
		}

		return true;
	}


	/**
	 * the main dialog has finished -> show the login dialog
	 */
	private boolean asyncMainFinished(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// The child has already deregistered itself before sending this notification, so only the
		// reference is dropped here.
		mMainDialog = null;

		sendShowLoginDialog();

		aEnvelope.setResultSuccess();
		return true;
	}


	/**
	 * a web dialog was dismissed
	 */
	private boolean asyncWebDialogFinished(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// A record without an id yields null, which never equals the current-user id, so such
		// dismissals are only acknowledged.
		IId microserviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);

		// the current user dialog was closed -> stop the main dialog and show the login again
		if (MICRO_SERVICE_CURRENT_USER.equals(microserviceId)){
			// With a running child, its deactivate sends the finished notification, and
			// asyncMainFinished then shows the login. Without a child, the login is shown
			// directly, so both paths end at the login dialog.
			if (mMainDialog != null) {
				mMainDialog.deactivate();
				mMainDialog = null;
			}
			else {
				sendShowLoginDialog();
			}
		}

		aEnvelope.setResultSuccess();
		return true;
	}


	private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			// Answers to the current-user dialog request are accepted without looking at the
			// result code.
			return true;
		}
		return false;
	}


	/**
	 * deregister associated widgets from the web server
	 */
	private void deregisterWidgetOwner(@NotNull CTargetAddress aAddress) throws CException {

		// send to webSkin
		CEnvelope env = CEnvelope.forSingleTarget(aAddress);
		CRecord record = CRecordWebDeregisterWidgetOwner.create();

		// Sent as a notification, so no answer is expected.
		sendNotification(env, record);
	}


	/**
	 * register this app in the namespace of the context
	 */
	@NotNull CTargetAddress start(@NotNull CApplicationContext aContext) throws Exception {

		// The context is stored before registration because the start handler reads it as soon as
		// it runs.
		mApplicationContext = aContext;
		INamespace namespace = mApplicationContext.getNamespace();
		// Throws if the context has no namespace, so registration never happens without one.
		CUtilCheck.checkNotNull(namespace, "Namespace missing");

		// Returns the address given by the namespace's registry; CAppFactory passes it back to the
		// launcher.
		return namespace.getTargetRegistry().registerTarget(this);
	}


	/**
	 * show the current user dialog
	 */
	private void openDialogCurrentUser() throws CException {
		// The current-user dialog is placed under the page id for current-user info and uses the
		// token stored in the context.
		mWebDialogApi.showWebDialog(MICRO_SERVICE_CURRENT_USER, mApplicationContext.getSessionToken(), ID_CURRENT_USER, null);
	}


	/**
	 * send invocation to the login dialog
	 */
	private void sendShowLoginDialog() throws CException {

		// Addressed by the login micro service id rather than a fixed target address.
		CEnvelope envelope = CEnvelope.forMicroService(CConstants.MICRO_SERVICE_ID);
		CRecord record = CRecordShowWebLoginDialog.create();
		CRecordShowWebLoginDialog.setClientTargetAddress(record, mApplicationContext.getClientRemoteSkinAddress());
		// Naming this target as owner is how the login finished notification finds its way back to
		// asyncWebLoginFinished.
		CRecordShowWebLoginDialog.setOwnerTargetAddress(record, getAddress());
		CRecordShowWebLoginDialog.setParentWidgetId(record, MAIN_WIDGET_ID);

		sendRequest(envelope, record);
	}
}
