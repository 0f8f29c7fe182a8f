/*
 * Drives a client node from the connect dialog to starting an application, acting as a message
 * target. activate registers the handlers and shows the dialog. doConnect asks the local system
 * nano service for a TCP client. When a remote node is reported, the target logs in. A successful
 * login leads to the preset list request, which builds CAppEntry objects, fetches their icons
 * asynchronously and opens the chooser, from which startApp sends a run request. Progress is kept
 * in mStatus and mirrored to the dialog while it exists, and a repeating timer animates the retry
 * countdown.
 */
package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetListForUser;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.app.records.CRecordDataRunnablePreset;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.client.node.ui.choose.CFrameAppChooser2;
import de.renmevio.nyssr.impl.client.node.ui.connect.CConnectDialog;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.local.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.local.file.store.records.CRecordLfsGetFile;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.registry.records.CRecordNotifyMicroServiceRegistryCreated;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.records.CRecordSessionLogin;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClientRetry;
import de.renmevio.nyssr.tcp.records.CRecordTcpDeleteClient;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

class CUiStarterTarget extends CTarget implements IService, INodeClient {

	/**
	 * Message id of the timer's own ticks; the timer built in asyncStartTarget sends them to this
	 * target and asyncTimer handles them.
	 */
	private static final IId TIMER = CIdFactory.random("Timer");

	private static final ILogger LOG = CLoggerFactory.getLogger(CUiStarterTarget.class);
	private static final String CLIENT_NODE = "ClientNode";

	private final IClientNodeDependencies mDependencies;

	/**
	 * Period handed to the CTimer created in asyncStartTarget.
	 */
	private static final int TIMEOUT_TIMER = 100;
	/**
	 * Sent as the TCP client's retry timeout, and also used in asyncTimer as the full-scale value
	 * of the countdown shown in the dialog.
	 */
	private static final long TIMEOUT_RETRY = 5000L;
	/**
	 * Used when the address has no ":port" part or the port does not parse.
	 */
	private static final int DEFAULT_PORT = 3000;

	private UUID mConnectionId;

	private CConnectDialog mDlg;
	private CTimer mTimer;
	private int mRetryCount;
	private long mTimeout;
	/**
	 * Largest tick count seen so far, starting at 34, and used as the divisor that scales the tick
	 * counter onto TIMEOUT_RETRY.
	 */
	private int mMaxTimer = 34;
	private EStatus mStatus = EStatus.NOTHING;
	/**
	 * Set by the registry notification and never cleared in this class; login waits on it for
	 * local nodes.
	 */
	private boolean mMicroServiceRegistryAvailable = false;

	private UUID mSessionToken;
	private String mUserId;
	private String mPasswordHash;
	private CFrameAppChooser2 mMainFrame;

	/**
	 * Package-visible list handed to the chooser frame. It is cleared and refilled on each
	 * successful preset answer, and scanned by asyncLfsGetFile to find an entry by transaction id.
	 */
	final List<CAppEntry> mAppEntries = new ArrayList<>();
	/**
	 * First remote node reported after doConnect, which is the destination of the login, preset,
	 * icon and run requests.
	 */
	private CNodeAddress mNetNode;

	CUiStarterTarget(@NotNull IClientNodeDependencies aDependencies) {
		mDependencies = aDependencies;
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// Handlers that only expect answers return false when they get a request.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordTcpCreateClient.ID, this::asyncCreateClient);
		addMessageHandler(CRecordNotifyRemoteNodeAdded.ID, this::asyncNotifyRemoteNodeAdded);
		addMessageHandler(CRecordNotifyMicroServiceRegistryCreated.ID, this::asyncNotifyMicroServiceRegistryCreated);
		addMessageHandler(CRecordTcpCreateClientRetry.ID, this::asyncCreateClientRetry);
		addMessageHandler(CRecordTcpDeleteClient.ID, this::asyncTcpDeleteClient);
		addMessageHandler(TIMER, this::asyncTimer);
		addMessageHandler(CRecordSessionLogin.ID, this::asyncSessionLogin);
		addMessageHandler(CRecordAppGetPresetListForUser.ID, this::asyncAnswerPresetList);
		addMessageHandler(CRecordLfsGetFile.ID, this::asyncLfsGetFile);

		// Creates a new namespace with a random id to host this target.
		IId nid = CIdFactory.random(CLIENT_NODE);
		INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CLIENT_NODE);
		ns.getTargetRegistry().registerTarget(this);

		// The dialog is built on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			mDlg = new CConnectDialog(this, mDependencies);
			mDlg.setVisible(true);
		});
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
	}

	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Created on start, so notifyConnectCanceled, asyncCreateClientRetry and asyncTimer depend
		// on this message having been handled first.
		mTimer = new CTimer(mDependencies.getTimerManager(), TIMER, getAddress(), TIMEOUT_TIMER, false, null);

		INamespace ns = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
		INanoServiceRegistry nsr = ns.getNanoServiceRegistry();
		// These two subscriptions deliver the notifications that trigger login.
		nsr.addObserver(CRecordNotifyRemoteNodeAdded.ID, getAddress(), false);
		nsr.addObserver(CRecordNotifyMicroServiceRegistryCreated.ID, getAddress(), false);

		return true;
	}

	@Override
	public void notifyConnectCanceled() {
		// Ticks are stopped and the counter reset before the TCP client is deleted. A failed
		// delete request is ignored, so the status stays as it is until a delete answer arrives.
		mTimer.dismiss();
		mTimer.resetCounter();

		try {
			stopConnecting(mConnectionId);
		} catch (CException aE) {
			// ignore
		}
	}

	@Override
	public void disconnect() {
		// DISCONNECTING lasts until asyncTcpDeleteClient gets its answer and sets NOTHING.
		setStatus(EStatus.DISCONNECTING);
		notifyConnectCanceled();
	}

	private boolean asyncCreateClient(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		// Only answers are examined. A non-success code drops the status back to NOTHING; success
		// leaves CONNECTING in place until the remote node is reported.
		if (aEnvelope.isAnswer()) {
			int resultCode = aEnvelope.getResultCode();
			if (resultCode != CResultCode.SUCCESS) {
				// error
				setStatus(EStatus.NOTHING);
			}
			// TODO show error to user
			LOG.info("Result creating Tcp Client: {}", aEnvelope.getResult());
		}
		return true;
	}

	private boolean asyncCreateClientRetry(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		// Missing fields default to 0. The dialog gets the tick count reached since the previous
		// retry; the counter is then reset and the timer restarted, so each retry's countdown
		// starts from zero.
		mRetryCount = CRecordTcpCreateClientRetry.getRetryCount(aRecord, 0);
		mTimeout = CRecordTcpCreateClientRetry.getTimeout(aRecord, 0L);
		mDlg.setRetryTimeout((int) mTimeout, mTimer.getCounter(), mRetryCount);
		mTimer.resetCounter();
		mTimer.startIfElseReset();

		return true;
	}

	private boolean asyncTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		mTimer.notifyTriggerOccurred();

		// Example: at counter 17 with mMaxTimer 34, the dialog receives 17 * 5000 / 34 = 2500.
		int counter = mTimer.getCounter() + 1;
		mMaxTimer = Math.max(mMaxTimer, counter);
		if (mDlg != null) {
			mDlg.setRetryTimeout((int) mTimeout, (int) (counter * TIMEOUT_RETRY / mMaxTimer), mRetryCount);
		}
		mTimer.startIf();

		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncTcpDeleteClient(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		// We won't get request, but Ack or Nak
		if (aEnvelope.isAnswer()) {
			// Any answer, Ack or Nak alike, returns the status to NOTHING.
			setStatus(EStatus.NOTHING);
			return true;
		}
		return false;
	}

	private boolean asyncNotifyRemoteNodeAdded(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// Null when the record carries no node; the message is still acknowledged.
		CNodeAddress node = CRecordNotifyRemoteNodeAdded.getRemoteNode(aRecord, null);
		if (node != null) {
			LOG.info("Detected: Remote Node registered: {}", node);
			// Only the first remote node reported after a connect is used. Later ones are logged and
			// ignored.
			if (mNetNode == null) {
				mNetNode = node;
				// A node reported in any status other than CONNECTING is stored, but no login is
				// started.
				if (mStatus == EStatus.CONNECTING) {
					setStatus(EStatus.CONNECTED);
					login(mUserId, mPasswordHash);
				}
			}
		}

		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncNotifyMicroServiceRegistryCreated(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {

		if (aEnvelope.isAnswer()) {
			return false;
		}

		// This is sent from the MicroServiceRegistry, which means
		// it... exists.
		// So we can log in
		LOG.info("Detected: MicroServiceRegistry available");
		mMicroServiceRegistryAvailable = true;
		// Resumes a login that login() parked in LOGIN_PENDING because the node was local and the
		// registry was not yet known.
		if (mStatus == EStatus.LOGIN_PENDING) {
			login(mUserId, mPasswordHash);
		}

		aEnvelope.setResultSuccess();
		return true;
	}

	@Override
	public void doConnect(@NotNull String aNodeAddress, @NotNull String aUserId,
			@NotNull String aPasswordHashBase64) {

		// Cleared so the next RemoteNodeAdded notification is taken as this connection's node.
		mNetNode = null;
		setStatus(EStatus.CONNECTING);
		try {
			String nodeAddress = aNodeAddress.trim();
			int port = DEFAULT_PORT;
			// Examples: "host:4000" gives host and 4000, "host:abc" gives host and 3000, and
			// "host" gives 3000. A string with more than one colon yields more than two parts, so
			// it is used whole with port 3000.
			String[] split = nodeAddress.split(":");
			if (split.length == 2) {
				nodeAddress = split[0].trim();
				port = CUtilInteger.fromString(split[1].trim(), DEFAULT_PORT);
			}
			// Kept so notifyConnectCanceled can delete exactly this client.
			mConnectionId = connect(nodeAddress, port, aUserId, aPasswordHashBase64);
		} catch (CException aE) {
			// TODO handle error
			LOG.error(aE, "Error sending Message to TCP");
		}
	}

	@Override
	public void dismissDialog() {
		mDlg = null;
		// Closing the connect dialog ends the process with status -1.
		System.exit(-1);
	}

	@Override
	public @NotNull EStatus getStatus() {
		return mStatus;
	}

	private void setStatus(@NotNull EStatus aStatus) {
		mStatus = aStatus;
		// Once login success has disposed the dialog, status changes are only stored.
		if (mDlg != null) {
			mDlg.updateStatus(mStatus);
		}
	}

	private @NotNull UUID connect(@NotNull String aNodeAddress, int aPort, @NotNull String aUserId,
			@NotNull String aPasswordHashBase64)
			throws CException {
		// wait until we got a "RemoteNodeAdded"
		// then try to login
		mUserId = aUserId;
		// Stored because login runs later, from a notification handler.
		mPasswordHash = aPasswordHashBase64;

		CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
		UUID connectionId = CUtilUuid.random();
		CRecord record = CRecordTcpCreateClient.create();
		CRecordTcpCreateClient.setHost(record, aNodeAddress);
		CRecordTcpCreateClient.setPort(record, aPort);
		CRecordTcpCreateClient.setId(record, connectionId);
		// Retrying every TIMEOUT_RETRY without failing on the first attempt, and with updates
		// requested on each retry, produces the CRecordTcpCreateClientRetry messages handled by
		// asyncCreateClientRetry.
		CRecordTcpCreateClient.setRetryTimeout(record, TIMEOUT_RETRY);
		CRecordTcpCreateClient.setFailOnFirstConnect(record, false);
		CRecordTcpCreateClient.setWantUpdateOnRetry(record, true);
		// Asynchronous; the answer arrives in asyncCreateClient.
		sendRequest(env, record);
		return connectionId;
	}

	private void stopConnecting(@NotNull UUID aId) throws CException {
		CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
		CRecord record = CRecordTcpDeleteClient.create();
		CRecordTcpDeleteClient.setId(record, aId);
		sendRequest(env, record);
	}

	@Override
	public void login(@NotNull String aUserId, @NotNull String aPasswordHashBase64)
			throws CException {
		boolean local = mNetNode.getSegmentId().isLocal();
		// In a local segment the session microservice is reached through the registry, so login
		// waits in LOGIN_PENDING until asyncNotifyMicroServiceRegistryCreated calls again.
		if (local && !mMicroServiceRegistryAvailable) {
			setStatus(EStatus.LOGIN_PENDING);
			return;
		}

		// Both notification handlers can call login; this guard keeps a second request from being
		// sent while one is in LOGIN.
		if (mStatus != EStatus.LOGIN) {
			setStatus(EStatus.LOGIN);

			mUserId = aUserId;
			mPasswordHash = aPasswordHashBase64;
			LOG.info("Send LogIn: userId = {}", mUserId);
			CRecord record = CRecordSessionLogin.create();
			CRecordSessionLogin.setUserId(record, mUserId);
			CRecordSessionLogin.setPassword(record, mPasswordHash);

			if (mNetNode.getSegmentId().isLocal()) {
				// Special Situation: the SessionService is running in the same segment
				// We need to send the request directly to the MicroService
				CEnvelope env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
				sendRequest(env, record);
			} else {
				// For a remote node, the sender is set so the forwarded request's answer comes
				// back to asyncSessionLogin.
				CEnvelope env = new CEnvelope();
				env.setSender(getAddress());
				env.setWantAnswer(true);
				CMessage msg = new CMessage(env, record);
				mDependencies.getMicroServiceRegistryCollector()
						.forwardToMicroService(CConstantsSession.MICRO_SERVICE_ID, msg, mNetNode);
			}
		}
	}

	private boolean asyncSessionLogin(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			int resultCode = aEnvelope.getResultCode();
			LOG.info("Session LogIn: {}", aEnvelope.getResult());

			if (resultCode == CResultCode.SUCCESS) {
				setStatus(EStatus.LOGGED_IN);
				// The short token (the session manager sends the long one) authorizes the preset
				// list and app start requests.
				mSessionToken = CUtilUuid.fromByteArray(CServiceRegistry.getInstance().getService(ISessionVerifier.class)
						.verifySessionToken(aEnvelope.getSessionToken()).getShortToken());
				// The dialog is disposed and nulled before fetching apps, so later setStatus calls
				// skip the UI.
				mDlg.dispose();
				mDlg = null;
				getApps();
			} else {
				setStatus(EStatus.LOGIN_ERROR);
			}

			return true;
		}
		return false;
	}

	private void getApps() throws CException {
		setStatus(EStatus.GET_APPS);
		// Addressed to the system nano service on the connected remote node.
		CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNetNode);
		CRecord record = CRecordAppGetPresetListForUser.create();
		CRecordAppGetPresetListForUser.setSessionToken(record, mSessionToken);
		sendRequest(env, record);
	}

	private boolean asyncAnswerPresetList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {

		if (aEnvelope.isAnswer()) {
			LOG.debug("Get Apps: " + aEnvelope.getResult().toString());

			if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
				CRecord[] records = CRecordAppGetPresetListForUser.getPresetList(aRecord, null);
				// A missing list leaves the entries untouched and opens no frame; an empty list
				// clears them and opens an empty chooser.
				if (records != null) {
					mAppEntries.clear();

					for (CRecord rec : records) {
						String presetName = CRecordDataRunnablePreset.getPresetName(rec, null);
						// Missing fields become "", except the preset name, which stays null.
						String iconPath = CRecordDataRunnablePreset.getIconPath(rec, "");
						String applicationName = CRecordDataRunnablePreset.getApplicationName(rec, "");
						String shortDescription = CRecordDataRunnablePreset.getApplicationShortDescription(rec, "");
						String longDescription = CRecordDataRunnablePreset.getApplicationLongDescription(rec, "");

						CAppEntry entry = new CAppEntry(
								presetName, applicationName, shortDescription, longDescription, iconPath);
						LOG.debug("App: " + entry.toString());
						mAppEntries.add(entry);
						// Only entries with a valid icon path trigger a fetch; the rest keep the
						// placeholder.
						if (CUtilString.isValid(iconPath)) {
							requestIcon(entry);
						}
					}

					// The frame is built on the Swing event thread, sharing mAppEntries rather
					// than a copy.
					SwingUtilities.invokeLater(() -> {
						mMainFrame = new CFrameAppChooser2(this, mAppEntries);
						mMainFrame.setVisible(true);
					});
				}
			}
			return true;
		}
		return false;
	}

	private void requestIcon(@NotNull CAppEntry aEntry) throws CException {
		CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
		// Tagging the request with the entry's transaction id lets asyncLfsGetFile match the
		// answer to its entry.
		env.setTransactionId(aEntry.getTransactionId());
		CRecord record = CRecordLfsGetFile.create();
		CRecordLfsGetFile.setPath(record, aEntry.getIconPath());
		// The file is requested as raw bytes through the local system nano service, which is told
		// the node in the external segment.
		CRecordLfsGetFile.setDeliveryType(record, EFileDeliveryType.BYTES.getType());
		CRecordLfsGetFile.setNodeInExternalSegment(record, mNetNode);

		sendRequest(env, record);
	}

	private boolean asyncLfsGetFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			CResult result = aEnvelope.getResult();
			if (result.isSuccess()) {
				UUID transactionId = aEnvelope.getTransactionId();
				if (transactionId != null) {
					// Linear scan of all entries; the icon is applied to each one whose
					// transaction id matches.
					for (CAppEntry appEntry : mAppEntries) {
						if (transactionId.equals(appEntry.getTransactionId())) {
							byte[] bytes = CRecordLfsGetFile.getBytes(aRecord, null);
							String path = CRecordLfsGetFile.getPath(aRecord, null);
							if (bytes != null) {
								// The icon is decoded and applied on the Swing event thread, and
								// the frame is told about the update only if it has been created.
								SwingUtilities.invokeLater(() -> {
									ImageIcon image = new ImageIcon(bytes, path);
									appEntry.setIcon(image);
									if (mMainFrame != null) {
										mMainFrame.updateIfCurrentDisplayedAppEntry(appEntry);
									}
								});
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void startApp(@NotNull CAppEntry aEntry) {
		String presetName = aEntry.getPresetName();
		try {
			CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNetNode);
			CRecord record = CRecordAppRunApplication.create();
			CRecordAppRunApplication.setPresetName(record, presetName);
			// The local node address is passed as the remote skin client, and the short session
			// token authorizes the request.
			CRecordAppRunApplication.setRemoteSkinClient(record, CNodeAddress.getLocal());
			CRecordAppRunApplication.setSessionToken(record, mSessionToken);
			sendRequest(env, record);
		} catch (CException aE) {
			// Failures are only logged; the chooser stays open.
			LOG.error(aE, "Error starting application {}", presetName);
		}
	}
}
