/*
 * Drives a Swing client node through connecting to a remote node, logging in, listing the user's
 * apps and launching them, all by exchanging records with services. The connect dialog calls
 * doConnect, which asks the system nano service for a TCP client; retry updates and timer ticks
 * feed the dialog's progress bars. A remote-node notification moves status from CONNECTING to
 * CONNECTED and starts login, which waits in LOGIN_PENDING on a local segment until the
 * microservice registry is reported. A successful login answer stores the session token, closes
 * the dialog and requests the app list; each listed app then has its icon fetched and matched back
 * by transaction id.
 */
package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.app.factory.collector.CConstantsAppFactoryCollector;
import de.renmevio.nyssr.app.factory.collector.records.CRecordApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordGetApplicationListForUser;
import de.renmevio.nyssr.app.factory.collector.records.CRecordLaunchApplication;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.client.node.ui.choose.CFrameAppChooser2;
import de.renmevio.nyssr.impl.client.node.ui.connect.CConnectDialog;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.registry.helper.records.CRecordNotifyMicroServiceRegistryCreated;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.CConstantsSession;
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

/**
 * Shared state such as mStatus, mNetNode and the credentials is read and written both by the
 * message handlers and by dialog callbacks like doConnect and notifyConnectCanceled.
 */
class CUiStarterTarget extends CTarget implements IService, INodeClient {

    /**
     * Message id the timer posts to this target, which routes each tick to asyncTimer.
     */
    private static final IId TIMER = CIdFactory.random("Timer");
    private static final ILogger LOG = CLoggerFactory.getLogger(CUiStarterTarget.class);
    private static final String CLIENT_NODE = "ClientNode";
    private static final int TIMEOUT_TIMER = 100;
    /**
     * Used both as the TCP client's retry timeout and as the full-scale value of the progress bar
     * computed in asyncTimer.
     */
    private static final long TIMEOUT_RETRY = 5000;
    private static final int DEFAULT_PORT = 3000;

    /**
     * Replaced wholesale by each successful app-list answer, and searched by asyncLfsGetFile to
     * find which entry an icon answer belongs to.
     */
    final List<CAppEntry> mAppEntries = new ArrayList<>();
    private final IClientNodeDependencies mDependencies;

    /**
     * Id of the pending TCP client, handed to stopConnecting on cancel.
     */
    private UUID mConnectionId;
    private CConnectDialog mDlg;

    private CTimer mTimer;
    private int mRetryCount;
    private long mTimeout;
    /**
     * Largest tick count seen so far; it only grows, which keeps the scaled progress value at or
     * below TIMEOUT_RETRY.
     */
    private int mMaxTimer = 34;
    private EStatus mStatus = EStatus.NOTHING;
    /**
     * Set once the registry notification arrives; a login against a local segment waits for it.
     */
    private boolean mMicroServiceRegistryAvailable = false;
    /**
     * Filled from a successful login answer and attached to the app-list and launch requests.
     */
    private byte[] mSessionToken;
    private String mUserId;
    private String mPasswordHash;
    private CFrameAppChooser2 mMainFrame;
    private CNodeAddress mNetNode;

    CUiStarterTarget(@NotNull final IClientNodeDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Handlers are registered before the target is registered, so no record that arrives after
        // registration goes unhandled.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordTcpCreateClient.ID, this::asyncCreateClient);
        addMessageHandler(CRecordNotifyRemoteNodeAdded.ID, this::asyncNotifyRemoteNodeAdded);
        addMessageHandler(CRecordNotifyMicroServiceRegistryCreated.ID, this::asyncNotifyMicroServiceRegistryCreated);
        addMessageHandler(CRecordTcpCreateClientRetry.ID, this::asyncCreateClientRetry);
        addMessageHandler(CRecordTcpDeleteClient.ID, this::asyncTcpDeleteClient);

        addMessageHandler(TIMER, this::asyncTimer);

        addMessageHandler(CRecordSessionLogin.ID, this::asyncSessionLogin);
        addMessageHandler(CRecordGetApplicationListForUser.ID, this::asyncGetApplicationListForUser);
        addMessageHandler(CRecordFileStoreRequestFile.ID, this::asyncLfsGetFile);
        addMessageHandler(CRecordLaunchApplication.ID, this::asyncLaunchApplication);

        // Each start creates its own namespace under a random id and places this target in it.
        final IId nid = CIdFactory.random(CLIENT_NODE);
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CLIENT_NODE);
        ns.getTargetRegistry().registerTarget(this);

        // The dialog is built on the Swing event thread; it calls back into doConnect,
        // notifyConnectCanceled and the other client methods.
        SwingUtilities.invokeLater(() -> {
            mDlg = new CConnectDialog(this, mDependencies);
            mDlg.setVisible(true);
        });
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord) throws CException {

        // The timer sends TIMER ticks to this target's address every TIMEOUT_TIMER milliseconds
        // once started; it is only started by asyncCreateClientRetry.
        mTimer = new CTimer(mDependencies.getTimerManager(), TIMER, getAddress(), TIMEOUT_TIMER, false, null);

        final INamespace ns = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        assert ns != null;

        final INanoServiceRegistry nsr = ns.getNanoServiceRegistry();
        // Subscribes to system notifications so remote-node and registry events reach the handlers
        // below.
        nsr.addObserver(CRecordNotifyRemoteNodeAdded.ID, getAddress(), false);
        nsr.addObserver(CRecordNotifyMicroServiceRegistryCreated.ID, getAddress(), false);

        return true;
    }

    private boolean asyncCreateClient(@NotNull final CEnvelope aEnvelope,
                                      @NotNull final CRecord aRecord) {

        // Only answers are inspected; a nonzero result code drops the status back to NOTHING.
        if (aEnvelope.isAnswer()) {
            final int resultCode = aEnvelope.getResultCode();
            if (resultCode != 0) {
                setStatus(EStatus.NOTHING);
            }

            LOG.info("Result creating Tcp Client: {}", aEnvelope.getResult());
        }

        return true;
    }

    /**
     * Handle retry updates of the TCP client to update the progress bars
     *
     * @param aEnvelope Received Envelope
     * @param aRecord   Received Record
     * @return always true for message handled
     */
    private boolean asyncCreateClientRetry(@NotNull final CEnvelope aEnvelope,
                                           @NotNull final CRecord aRecord) {
        // Copies the retry count and timeout reported by the TCP client, falling back to 0 when
        // absent.
        mRetryCount = CRecordTcpCreateClientRetry.getRetryCount(aRecord, 0);
        mTimeout = CRecordTcpCreateClientRetry.getTimeout(aRecord, 0L);
        // Shows the tick count reached during the last retry period before the counter is reset,
        // then restarts timing for the next period.
        mDlg.setRetryTimeout((int) mTimeout, mTimer.getCounter(), mRetryCount);
        mTimer.resetCounter();
        mTimer.startIfElseReset();
        return true;
    }

    private boolean asyncTimer(@NotNull final CEnvelope aEnvelope,
                               @NotNull final CRecord aRecord) {
        mTimer.notifyTriggerOccurred();

        // Ticks are counted from one, so the first tick after a reset gives counter 1.
        final int counter = mTimer.getCounter() + 1;
        mMaxTimer = Math.max(mMaxTimer, counter);

        //scale elapsed timer ticks for the progress bar
        if (mDlg != null) {
            // Worked example: with mMaxTimer 34 and counter 17 the bar value is 17 * 5000 / 34 =
            // 2500, half of TIMEOUT_RETRY; a counter of 40 would raise mMaxTimer to 40 and give
            // 5000.
            mDlg.setRetryTimeout((int) mTimeout,
                    (int) (counter * TIMEOUT_RETRY / mMaxTimer),
                    mRetryCount);
        }

        // Re-arms the timer after each tick, so ticking goes on until notifyConnectCanceled
        // dismisses it.
        mTimer.startIf();
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Only the answer to a delete request is handled, and it returns status to NOTHING; requests
     * are left to other handlers by returning false.
     */
    private boolean asyncTcpDeleteClient(@NotNull final CEnvelope aEnvelope,
                                         @NotNull final CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            setStatus(EStatus.NOTHING);
            return true;
        }
        return false;
    }

    private boolean asyncNotifyRemoteNodeAdded(@NotNull final CEnvelope aEnvelope,
                                               @NotNull final CRecord aRecord) throws CException {
        // Notifications are handled only as requests; an answer returns false as unhandled.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        final CNodeAddress node = CRecordNotifyRemoteNodeAdded.getRemoteNode(aRecord, null);
        if (node != null) {
            LOG.info("Detected: Remote Node registered: {}", node);
            // Only the first remote node reported after a cancel is kept. Later notifications are
            // logged and otherwise ignored.
            if (mNetNode == null) {
                mNetNode = node;
                //send message to get session
                if (mStatus == EStatus.CONNECTING) {
                    setStatus(EStatus.CONNECTED);
                    login(mUserId, mPasswordHash);
                }
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyMicroServiceRegistryCreated(@NotNull final CEnvelope aEnvelope,
                                                           @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        LOG.info("Detected: MicroServiceRegistry available");
        // Completes a login deferred in LOGIN_PENDING; in any other status only the flag is set.
        mMicroServiceRegistryAvailable = true;

        if (mStatus == EStatus.LOGIN_PENDING) {
            login(mUserId, mPasswordHash);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * On success the token is kept, the connect dialog is closed and cleared so setStatus stops
     * updating it, and the app list is requested; on failure status becomes LOGIN_ERROR and the
     * dialog stays open.
     */
    private boolean asyncSessionLogin(@NotNull final CEnvelope aEnvelope,
                                      @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            final int resultCode = aEnvelope.getResultCode();

            LOG.info("Session LogIn: {}", aEnvelope.getResult());
            if (resultCode == 0) {
                setStatus(EStatus.LOGGED_IN);

                mSessionToken = aEnvelope.getSessionToken();

                //release this dialog
                mDlg.dispose();
                mDlg = null;

                // Runs only after mSessionToken is set, since the app-list request carries it.
                getApps();
            } else {
                // Login failed.
                setStatus(EStatus.LOGIN_ERROR);
            }
            return true;
        }
        return false;
    }

    private boolean asyncGetApplicationListForUser(@NotNull final CEnvelope aEnvelope,
                                                   @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            LOG.debug("Get Apps: " + aEnvelope.getResult());
            final int resultCode = aEnvelope.getResultCode();

            if (resultCode == 0) {

                // A missing list leaves mAppEntries and the UI unchanged, while a present but
                // empty list clears the entries and still opens the chooser.
                final CRecord[] records = CRecordGetApplicationListForUser.getApplicationList(aRecord, null);

                if (records != null) {
                    mAppEntries.clear();
                    for (CRecord rec : records) {
                        final UUID id = CRecordApplication.getId(rec, null);
                        // Missing fields default to empty strings and a missing id to null; an
                        // empty icon path skips requestIcon, so that entry keeps the placeholder
                        // icon.
                        final String iconPath = CRecordApplication.getIcon(rec, "");
                        final String applicationName = CRecordApplication.getName(rec, "");
                        final String shortDescription = CRecordApplication.getShortDescription(rec, "");
                        final String longDescription = CRecordApplication.getLongDescription(rec, "");

                        final CAppEntry entry = new CAppEntry(id, applicationName, shortDescription, longDescription, iconPath);

                        LOG.debug("App: " + entry);

                        mAppEntries.add(entry);

                        if (CUtilString.isValid(iconPath)) {
                            requestIcon(entry);
                        }
                    }

                    //Display populated list of Applications
                    SwingUtilities.invokeLater(() -> {
                        // The chooser is created after the loop has filled mAppEntries, while icon
                        // answers may still arrive and update entries in place.
                        mMainFrame = new CFrameAppChooser2(this, mAppEntries);
                        mMainFrame.setVisible(true);
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Populate Icons after Image of App was loaded
     * @param aEnvelope Envelope from LFS
     * @param aRecord Record from LFS
     * @return true if handled (always)
     */
    private boolean asyncLfsGetFile(@NotNull final CEnvelope aEnvelope,
                                    @NotNull final CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            final CResult result = aEnvelope.getResult();
            if (result.isSuccess()) {
                final UUID transactionId = aEnvelope.getTransactionId();

                // An answer is matched by the transaction id requestIcon put on the envelope; ids
                // come from CUtilUuid.random in each CAppEntry, so an answer for an entry dropped
                // by a newer list matches nothing.
                if (transactionId != null) {
                    for (CAppEntry appEntry : mAppEntries) {
                        if (transactionId.equals(appEntry.getTransactionId())) {

                            final byte[] bytes = CRecordFileStoreRequestFile.getBytes(aRecord, null);
                            final String path = CRecordFileStoreRequestFile.getPath(aRecord, null);

                            if (bytes != null) {
                                // The ImageIcon is built and set on the Swing event thread, and
                                // the chooser is refreshed only if it already exists.
                                SwingUtilities.invokeLater(() -> {
                                    final ImageIcon image = new ImageIcon(bytes, path);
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

    private boolean asyncLaunchApplication(@NotNull final CEnvelope aEnvelope,
                                           @NotNull final CRecord aRecord) {
        // Only failed answers are acted on, by logging the application id and result text.
        if (aEnvelope.isAnswer()) {
            final int resultCode = aEnvelope.getResultCode();
            if (resultCode != 0) {
                final UUID applicationId = CRecordLaunchApplication.getApplicationId(aRecord, null);

                LOG.error("Couldn't launch application {}: {}", applicationId, aEnvelope.getResultText());
            }
            return true;
        }
        return false;
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        //not implemented yet
    }

    @Override
    public void notifyConnectCanceled() {
        // Stops and zeroes the progress timer, clears mNetNode so the next remote-node
        // notification is accepted again, then asks the system service to delete the pending TCP
        // client; a send failure is ignored.
        mTimer.dismiss();
        mTimer.resetCounter();
        mNetNode = null;
        try {
            stopConnecting(mConnectionId);
        } catch (CException e) {
            //ignore
        }
    }

    @Override
    public void disconnect() {
        // DISCONNECTING is set before the teardown so the dialog shows it until the delete answer
        // sets NOTHING.
        setStatus(EStatus.DISCONNECTING);
        notifyConnectCanceled();
    }

    @Override
    public void doConnect(@NotNull final String aNodeAddress,
                          @NotNull final String aUserId,
                          @NotNull final String aPasswordHashBase64) {
        // The status goes to CONNECTING before parsing, so a later remote-node notification can
        // start the login.
        setStatus(EStatus.CONNECTING);
        try {
            String nodeAddress = aNodeAddress.trim();
            int port = DEFAULT_PORT;

            // Worked example: "host:4000" gives host "host" and port 4000, "host" alone keeps port
            // 3000, and "a:b:c" splits into three parts so the whole string is used as host with
            // port 3000.
            final String[] split = nodeAddress.split(":");
            if (split.length == 2) {
                nodeAddress = split[0].trim();
                port = CUtilInteger.fromString(split[1].trim(), DEFAULT_PORT);
            }

            mConnectionId = connect(nodeAddress, port, aUserId, aPasswordHashBase64);

        } catch (CException aE) {
            LOG.error(aE, "Error sending Message to TCP");
        }
    }

    @Override
    public void dismissDialog() {
        mDlg = null;
        // Closing the connect dialog ends the whole process with exit status -1.
        System.exit(-1);
    }

    @Override
    @NotNull
    public EStatus getStatus() {
        return mStatus;
    }

    /**
     * The dialog is updated only while it exists; after a successful login statuses such as
     * GET_APPS are only stored.
     */
    private void setStatus(@NotNull final EStatus aStatus) {
        mStatus = aStatus;
        if (mDlg != null) {
            mDlg.updateStatus(mStatus);
        }
    }

    @NotNull
    private UUID connect(@NotNull final String aNodeAddress,
                         final int aPort,
                         @NotNull final String aUserId,
                         @NotNull final String aPasswordHashBase64) throws CException {

        // Credentials are kept so asyncNotifyRemoteNodeAdded and
        // asyncNotifyMicroServiceRegistryCreated can log in later without the dialog.
        mUserId = aUserId;
        mPasswordHash = aPasswordHashBase64;

        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        // Random id that names the client in this request and in the later delete request from
        // stopConnecting.
        final UUID connectionId = CUtilUuid.random();

        final CRecord record = CRecordTcpCreateClient.create();
        CRecordTcpCreateClient.setHost(record, aNodeAddress);
        CRecordTcpCreateClient.setPort(record, aPort);
        CRecordTcpCreateClient.setId(record, connectionId);
        CRecordTcpCreateClient.setRetryTimeout(record, TIMEOUT_RETRY);
        // With failure on first connect turned off and retry updates requested, the TCP client
        // keeps retrying every TIMEOUT_RETRY milliseconds and reports each retry to
        // asyncCreateClientRetry.
        CRecordTcpCreateClient.setFailOnFirstConnect(record, false);
        CRecordTcpCreateClient.setWantUpdateOnRetry(record, true);

        sendRequest(env, record);

        return connectionId;
    }

    private void stopConnecting(@NotNull final UUID aId) throws CException {
        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        final CRecord record = CRecordTcpDeleteClient.create();
        CRecordTcpDeleteClient.setId(record, aId);

        sendRequest(env, record);
    }

    /**
     * Performs an asynchronous login at the session management MicroService.
     * If the MicroService registry is needed and not yet available it waits until it
     * is available and then executes the login
     *
     * @param aUserId             User id used for login
     * @param aPasswordHashBase64 Base64 encoded password hash used for login
     * @throws CException if sending the login request fails
     */
    @Override
    public void login(@NotNull final String aUserId,
                      @NotNull final String aPasswordHashBase64) throws CException {

        // On a local segment the login waits in LOGIN_PENDING until the registry is reported;
        // asyncNotifyMicroServiceRegistryCreated then calls login again.
        final boolean local = mNetNode.getSegmentId().isLocal();

        if (local && !mMicroServiceRegistryAvailable) {
            setStatus(EStatus.LOGIN_PENDING);
            return;
        }

        // The LOGIN status keeps a second call from sending another request while one is
        // outstanding, for example when both notifications arrive.
        if (mStatus != EStatus.LOGIN) {
            setStatus(EStatus.LOGIN);

            mUserId = aUserId;
            mPasswordHash = aPasswordHashBase64;
            LOG.info("Send LogIn: userId = {}", mUserId);

            CEnvelope env;
            CRecord record = CRecordSessionLogin.create();

            CRecordSessionLogin.setUserId(record, mUserId);
            CRecordSessionLogin.setPassword(record, mPasswordHash);

            // Local segment: send the message directly to the microservice
            // Remote segment: forward the message via the microservice registry collector to the net node
            if (mNetNode.getSegmentId().isLocal()) {
                env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
                sendRequest(env, record);

            } else {
                // The remote path builds the envelope by hand with this target as sender and an
                // answer requested, so the reply reaches asyncSessionLogin the same way as on the
                // local path.
                env = new CEnvelope();
                env.setSender(getAddress());
                env.setWantAnswer(true);

                CMessage msg = new CMessage(env, record);
                mDependencies.getMicroServiceRegistryCollector()
                        .forwardToMicroService(CConstantsSession.MICRO_SERVICE_ID, msg, mNetNode);
            }
        }
    }

    /**
     * Sends a launch request carrying the session token from login; a failed answer is logged by
     * asyncLaunchApplication, and send errors are logged here.
     */
    @Override
    public void startApp(@NotNull final CAppEntry aEntry) {
        final String appName = aEntry.getApplicationName();
        try {
            final CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
            env.setSessionToken(mSessionToken);

            final CRecord record = CRecordLaunchApplication.create();
            CRecordLaunchApplication.setApplicationId(record, aEntry.getId());
            // The local node address is sent as the client node for the launched application.
            CRecordLaunchApplication.setRemoteSkinClientNode(record, CNodeAddress.getLocal());

            sendRequest(env, record);
        } catch (CException aE) {
            LOG.error(aE, "Error starting application {}", appName);
        }
    }

    /**
     * Sets GET_APPS and requests the list for the "swing" platform; the answer is handled by
     * asyncGetApplicationListForUser.
     */
    private void getApps() throws CException {
        setStatus(EStatus.GET_APPS);
        final CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        env.setSessionToken(mSessionToken);

        final CRecord record = CRecordGetApplicationListForUser.create();
        CRecordGetApplicationListForUser.setPlatform(record, "swing");

        sendRequest(env, record);
    }

    /**
     * Request Icon image data for a CAppEntry from the LFS
     * @param aEntry CAppEntry that requires an ImageIcon
     * @throws CException if sending the request fails
     */
    private void requestIcon(@NotNull final CAppEntry aEntry) throws CException {
        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        // The entry's transaction id on the envelope is what lets asyncLfsGetFile pair the answer
        // with this entry.
        env.setTransactionId(aEntry.getTransactionId());

        final CRecord record = CRecordFileStoreRequestFile.create();
        CRecordFileStoreRequestFile.setPath(record, aEntry.getIconPath());
        // Byte delivery makes the answer carry the image data that asyncLfsGetFile turns into an
        // ImageIcon.
        CRecordFileStoreRequestFile.setDeliveryType(record, EFileDeliveryType.BYTES.getType());

        sendRequest(env, record);
    }
}
