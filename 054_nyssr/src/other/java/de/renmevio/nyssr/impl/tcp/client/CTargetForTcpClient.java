/*
 * Drives reconnection for one TCP client through message handling. Activation registers the
 * handlers and the target. A start-target message then names the target, subscribes to
 * connection-closed notifications and asks the system for shutdown notice. A close of the client's
 * own connection, or a failed connect, schedules a single retry timer; when it fires the client
 * reconnects, and another failure schedules the next timer. The target also sends retry hints and
 * client-deleted notices to an owner address on the client's behalf.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.shutdown.records.CRecordNotifyShutdown;
import de.renmevio.nyssr.impl.shutdown.records.CRecordShutdownAddListener;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionClosed;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClientRetry;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientDeleted;
import de.renmevio.nyssr.timer.ITimerManager;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Target to handle retry timeout.
 */
final class CTargetForTcpClient extends CTarget {

    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForTcpClient.class);


    /**
     * Zero means no retry timer is pending; startTimer only creates a timer while this is zero, so
     * at most one retry is scheduled at a time.
     */
    private long mTimerHandle = 0L;

    /**
     * Copied from the client's retry timeout; zero or negative turns off all timer scheduling in
     * this class.
     */
    private long mRetryTimeout = 0L;

    private INameDb mNameDb;
    private ITimerManager mTimerManager;
    private CTcpClient mClient;


    /**
     * Timer retry ID.
     */
    private static final IId TIMER_RETRY = CIdFactory.fromObject(EIdType.STRING, "TimerRetryConnect");


    /**
     * Activate instance.
     */
    void activate(INameDb aNameDb, INamespace aNamespace, ITimerManager aTimerManager, CTcpClient aClient,
                  long aRetryTimeout) throws CException {

        LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));

        mNameDb = aNameDb;
        mTimerManager = aTimerManager;
        mClient = aClient;
        mRetryTimeout = aRetryTimeout;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNetworkNotifyConnectionClosed.ID, this::asyncNotifyConnectionClosed);
        addMessageHandler(TIMER_RETRY, this::asyncTimerRetry);
        addMessageHandler(CRecordNotifyShutdown.ID, this::asyncNotifyShutDown);

        aNamespace.getTargetRegistry().registerTarget(this);
    }


    /**
     * Notify connection closed.
     */
    private boolean asyncNotifyConnectionClosed(CEnvelope aEnvelope, CRecord aRecord) {

        // Notifications can arrive for any observed connection; only one whose id equals the
        // client's fixed id leads to a retry.
        CRecord connection = CRecordNetworkNotifyConnectionClosed.getConnection(aRecord, null);
        UUID id = CRecordDataConnection.getConnectionId(connection, null);

        // Once deactivate has cleared mClient, notifications are acknowledged without any action.
        if (mClient != null && mClient.getConnectionID().equals(id)) {
            LOG.info("Notify connection closed received for connection {}", id);

            if (mRetryTimeout > 0) {
                startTimer();
            }
        }
        // Success is set in every case, including for connections that belong to other clients.
        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Start target.
     */
    private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException {

        CTargetAddress address = getAddress();
        // Publishes a readable name for this target's address in the name database.
        mNameDb.getTargetAddressDatabase().putName(address, "TcpClient");

        // Without this subscription asyncNotifyConnectionClosed would never run, and a dropped
        // connection would not be retried.
        CRecordHelper.addObserver(CRecordNetworkNotifyConnectionClosed.class, this, false);
        sendAddShutDownListener();

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Retry connect timer.
     */
    private boolean asyncTimerRetry(CEnvelope aEnvelope, CRecord aRecord) {

        // Cleared first, because the fired timer is finished and startTimer refuses to schedule
        // while a handle is set.
        mTimerHandle = 0L;

        try {
            // reconnect runs connect, which already sets the next timer itself when retry is on;
            // if it did, the startTimer call below does nothing because the handle is nonzero.
            mClient.reconnect();
        }
        catch (Exception e) {
            if (mRetryTimeout > 0) {
                startTimer();
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Shutdown.
     */
    private boolean asyncNotifyShutDown(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {

        // Replies to the shutdown record are not handled here; only the notice itself deregisters
        // the target.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        LOG.debug("Tcp Client: Got shutdown.");

        deregisterTarget();
        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Deactivate instance.
     */
    void deactivate() {

        LOG.debug("Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode(this));

        // Afterwards mClient and mTimerManager are null, so closed-connection notices do nothing
        // and startTimer must not be reached.
        deregisterTarget();
        mClient = null;
        mNameDb = null;
        mTimerManager = null;
    }


    /**
     * Set the retry timeout and start the timer, if positive, if not running already.
     */
    void setRetryTimer(long aTimeout) {

        // Example: setRetryTimer(5000) with no pending timer schedules one TIMER_RETRY message to
        // this target after a 5000 timeout; a second call while that timer is pending only updates
        // the stored timeout.
        mRetryTimeout = aTimeout;
        startTimer();
    }


    /**
     * Start timer, if positive and no timer is running already.
     */
    private void startTimer() {

        if (mTimerHandle == 0 && mRetryTimeout > 0) {
                mTimerHandle = mTimerManager.createAndStartTimer(TIMER_RETRY, getAddress(), mRetryTimeout, false, null);
        }
    }


    /**
     * Send a retry hint to the owner.
     */
    void sendRetryMessage() {

        try {
            // The hint goes to the client's owner address and carries the client id, its retry
            // timeout and the current failed-attempt count.
            CEnvelope env = CEnvelope.forSingleTarget(mClient.getOwner());
            CRecord record = CRecordTcpCreateClientRetry.create();
            CRecordTcpCreateClientRetry.setId(record, mClient.getID());
            CRecordTcpCreateClientRetry.setTimeout(record, mClient.getRetryTimeout());
            CRecordTcpCreateClientRetry.setRetryCount(record, mClient.getRetryCounter());

            sendNotification(env, record);
        }
        catch (CException aE) {
            // Send failures are only logged, so the connect attempt that asked for the hint does
            // not fail because of it.
            LOG.error(aE, "Couldn't send Retry Hint Message to Owner.");
        }
    }


    /**
     * Send notification to owner, that this client is closed.
     */
    void sendNotifyClientDeleted(@NotNull CTargetAddress aAddress) {

        try {
            // dispose passes the owner address here; the notice carries the client's id, host and
            // port.
            CEnvelope env = CEnvelope.forSingleTarget(aAddress);
            CRecord record = CRecordTcpNotifyClientDeleted.create();
            CRecordTcpNotifyClientDeleted.setId(record, mClient.getID());
            CRecordTcpNotifyClientDeleted.setHost(record, mClient.getHost());
            CRecordTcpNotifyClientDeleted.setPort(record, mClient.getPort());

            sendNotification(env, record);
        }
        catch (CException aE) {
            LOG.error(aE, "Couldn't send Notify Client Deleted Message to Owner.");
        }
    }


    /**
     * Send the system the registration of the shutdown handler for this target.
     */
    private void sendAddShutDownListener() throws CException {

        // This registration with the local SYSTEM service is the request for the shutdown notice
        // that asyncNotifyShutDown handles.
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordShutdownAddListener.create();

        sendNotification(env, record);
    }


}
