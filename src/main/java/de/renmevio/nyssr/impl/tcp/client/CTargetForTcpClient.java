/*
 * Message target paired with one CTcpClient; it times reconnect attempts and sends the client's
 * notifications. activate registers the handlers and then puts the target into the TCP_FACTORY
 * namespace. On the start-target message it records its address under a name, observes
 * connection-closed notifications and subscribes to shutdown. A closed notification for the
 * client's id, or a failed reconnect, arms a single retry timer, and the timer message calls the
 * client's reconnect. Shutdown and deactivate deregister the target, and deactivate also drops the
 * client.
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
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionClosed;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClientRetry;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientDeleted;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

final class CTargetForTcpClient extends CTarget {

    private static final ILogger LOG                = CLoggerFactory.getLogger(CTargetForTcpClient.class);

    /**
     * Serves both as the timer's message id and as the handler key, so a firing timer is delivered
     * to asyncTimerRetry.
     */
    private static final IId TIMER_RETRY    = CIdFactory.fromObject(EIdType.STRING, "TimerRetryConnect");

    /**
     * Zero means no retry timer is pending. startTimer creates a timer only while this is zero and
     * asyncTimerRetry resets it, so at most one timer is outstanding at a time.
     */
    private long            mTimerHandle    = 0;
    /**
     * Retry period taken from the client; zero or less disables every retry path in this class.
     */
    private long            mRetryTimeout   = 0;
    private CTcpClient      mClient;
    private IDependencies   mDependencies;

    void activate(final IDependencies aDependencies,
                  final CTcpClient aClient,
                  final long aRetryTimeout)
            throws CException {

        mDependencies = aDependencies;

        LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));

        mClient = aClient;
        mRetryTimeout = aRetryTimeout;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNetworkNotifyConnectionClosed.ID, this::asyncNotifyConnectionClosed);
        addMessageHandler(TIMER_RETRY, this::asyncTimerRetry);
        addMessageHandler(CRecordNotifyShutdown.ID, this::asyncNotifyShutDown);

        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.TCP_FACTORY, "TCP_FACTORY");
        ns.getTargetRegistry().registerTarget(this);
    }

    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {

        final CTargetAddress address = getAddress();

        mDependencies.getNameDb().getTargetAddressDatabase().putName(address, "TcpClient");

        // Subscribes this target to connection-closed notifications, which
        // asyncNotifyConnectionClosed handles.
        CRecordHelper.addObserver(CRecordNetworkNotifyConnectionClosed.class, this, false);
        sendAddShutDownListener();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyConnectionClosed(CEnvelope aEnvelope, CRecord aRecord) {
        // Both lookups default to null, so a notification without a connection gives a null id.
        // UUID.equals(null) is false, so such a message is only acknowledged.
        CRecord connection = CRecordNetworkNotifyConnectionClosed.getConnection(aRecord, null);
        UUID id = CRecordDataConnection.getConnectionId(connection, null);
        if (mClient != null)
        {
            // Only the closing of this client's own connection arms a retry; any other closure is
            // acknowledged and ignored.
            if (mClient.getConnectionID().equals(id))
            {
                LOG.info("Notify connection closed received for connection {}", id);
                if (mRetryTimeout > 0) {
                    startTimer();
                }
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncTimerRetry(CEnvelope aEnvelope, CRecord aRecord) {
        // The fired timer is forgotten first so a new one can be armed. Example: after a
        // successful connection is lost, a reconnect with fail.on.first.connect=true sees
        // mConnectCount 0 and rethrows; the catch below then finds the handle at 0 and arms a new
        // timer. If connect already armed one through setRetryTimer, that later startTimer call
        // does nothing.
        mTimerHandle = 0;
        try {
            mClient.reconnect();
        } catch (Exception e) {
            if (mRetryTimeout > 0) {
                startTimer();
            }
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyShutDown(
                        @NotNull final CEnvelope aEnvelope,
                        @NotNull final CRecord aRecord) {

        // An answer to the shutdown notification is not acted on and is reported as not handled.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        LOG.debug("Tcp Client: Got shutdown.");

        deregisterTarget();
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Clearing mClient makes later connection-closed notifications a no-op for this target.
     */
    void deactivate() {
        LOG.debug("Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode(this));
        deregisterTarget();
        mClient = null;
    }

    /**
     * Called by CTcpClient.connect after a failed attempt; it stores the period and arms the timer
     * unless one is already pending.
     */
    void setRetryTimer(long aTimeout)
    {
        mRetryTimeout = aTimeout;
        startTimer();
    }

    private void startTimer() {
        // Example: with mRetryTimeout 5000 and no pending timer, a one-off 5000 timer addressed to
        // this target is created. With a timer already pending, or a timeout of 0, nothing
        // happens.
        if (mTimerHandle == 0 && mRetryTimeout > 0) {
            mTimerHandle = mDependencies.getTimerManager().createAndStartTimer(TIMER_RETRY, getAddress(), mRetryTimeout, false, null);
        }
    }

    /**
     * Tells the client's owner the client id, its retry period and the number of failed attempts
     * so far. connect calls this only when want.retry.msg is true and an owner is set; a send
     * failure is logged and not thrown.
     */
    void sendRetryMessage() {
        try {
            CEnvelope env = CEnvelope.forSingleTarget(mClient.getOwner());
            CRecord record = CRecordTcpCreateClientRetry.create();
            CRecordTcpCreateClientRetry.setId(record, mClient.getID());
            CRecordTcpCreateClientRetry.setTimeout(record, mClient.getRetryTimeout());
            CRecordTcpCreateClientRetry.setRetryCount(record, mClient.getRetryCounter());
            sendNotification(env, record);
        } catch (CException aE) {
            LOG.error(aE,"Couldn't send Retry Hint Message to Owner.");
        }
    }

    /**
     * Used by CTcpClient.dispose to tell the given address which client id, host and port has been
     * removed; a send failure is only logged.
     */
    void sendNotifyClientDeleted(@NotNull CTargetAddress aAddress) {
        try {
            CEnvelope env = CEnvelope.forSingleTarget(aAddress);
            CRecord record = CRecordTcpNotifyClientDeleted.create();
            CRecordTcpNotifyClientDeleted.setId(record, mClient.getID());
            CRecordTcpNotifyClientDeleted.setHost(record, mClient.getHost());
            CRecordTcpNotifyClientDeleted.setPort(record, mClient.getPort());
            sendNotification(env, record);
        } catch (CException aE) {
            LOG.error(aE,"Couldn't send Notify Client Deleted Message to Owner.");
        }
    }

    /**
     * Sends a shutdown-listener registration to the SYSTEM nano service so that shutdown
     * notifications reach this target.
     */
    private void sendAddShutDownListener() throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordShutdownAddListener.create();
        sendNotification(env, record);
    }
}
