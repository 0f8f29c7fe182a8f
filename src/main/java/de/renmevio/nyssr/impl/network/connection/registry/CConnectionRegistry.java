/*
 * Keeps the table of validated connections to remote nodes and moves messages between the local
 * message system and the per-connection transports. Activation registers the service and the
 * target and reads the removal timeout; the start record then subscribes to the network records,
 * registers the CLI command and announces network readiness. A connection opened by the network
 * gets a CTransportPrimer target. It enters mConnectionList only when a validated record arrives,
 * which also creates its transport. A closed connection is either stopped behind a recovery timer
 * or removed at once; removal drops the direct link, deletes the transport and sends a
 * deregistered notification. Outgoing messages go through the router (with bridge hints) to the
 * next node's transport, and incoming ones pass an optional gatekeeper before local delivery.
 */
package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.gatekeeper.IGateKeeper;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperAdd;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperRemove;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordConnectionValidated;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordNotifyConnectionClosed;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordTimer;
import de.renmevio.nyssr.impl.network.packet.factory.message.CPacketMessage;
import de.renmevio.nyssr.impl.network.transport.ITransport;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.transport.records.CRecordRouteMessage;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorForwardToNextNode;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.IConnectionRegistry;
import de.renmevio.nyssr.network.INetworkReady;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.connection.dto.CConnectionUtil;
import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.network.records.CRecordNetworkGetConnection;
import de.renmevio.nyssr.network.records.CRecordNetworkGetConnectionList;
import de.renmevio.nyssr.network.records.CRecordNetworkIncomingMessage;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionClosed;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionDeregistered;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionOpened;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionRegistered;
import de.renmevio.nyssr.network.records.CRecordNetworkRoutePacket;
import de.renmevio.nyssr.network.records.CRecordNetworkSendToRemote;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetLinks;
import de.renmevio.nyssr.network.router.records.CRecordNetworkLinkData;
import de.renmevio.nyssr.network.transport.records.CRecordServiceNotifyTransportClosed;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilLong;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every message handler below returns false for envelopes that are answers and does nothing with
 * them; for requests it returns true once it has handled the record.
 */
final class CConnectionRegistry extends CTarget implements IConnectionRegistry, IService {
    /**
     * Exact text of the single CLI command, sent by sendAddCli and compared case-insensitively in
     * asyncCliHandle.
     */
    private static final String LIST_CONNECTIONS = "list connections";
    private static final String HELP_LIST_CONNECTIONS = "List TCP connections";
    private static final ILogger LOG = CLoggerFactory.getLogger(CConnectionRegistry.class);
    /**
     * Named channel loggers rather than class loggers: LOG_LOST traces connection loss and
     * recovery, LOG_TO_REMOTE traces outbound routing.
     */
    private static final ILogger LOG_LOST = CLoggerFactory.getLogger("network.lost");
    private static final ILogger LOG_TO_REMOTE = CLoggerFactory.getLogger("network.send.to.remote");

    private final IDependencies mDependencies;
    /**
     * Holds at most one gatekeeper. Adding uses compareAndSet from null, so a second add while one
     * is set leaves the first in place. Removing only clears the reference when the very same
     * instance is passed.
     */
    private final AtomicReference<IGateKeeper> mGateKeeper = new AtomicReference<>(null);
    /**
     * Entries are looked up by connection UUID, by remote node address, and by the pair of remote
     * node and remote instance.
     */
    private final CConnectionEntryList mConnectionList = new CConnectionEntryList();
    /**
     * Seconds to wait before a closed connection is removed; zero or less means closed connections
     * are removed at once. Set in activate.
     */
    private long mRemoveTimeout;

    /**
     * More records are handled here than are observed in asyncStartTarget.
     * CRecordConnectionValidated, the gatekeeper remove, the CLI handle,
     * CRecordNotifyConnectionClosed and CRecordTimer have no observer. The timer record, for
     * example, is addressed to this target when notifyConnectionClosed starts the recovery timer.
     */
    public CConnectionRegistry(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNetworkNotifyConnectionOpened.ID, this::asyncNotifyConnectionOpened);
        addMessageHandler(CRecordNetworkNotifyConnectionClosed.ID, this::asyncNetworkNotifyConnectionClosed);
        addMessageHandler(CRecordNetworkGetConnection.ID, this::asyncGetConnection);
        addMessageHandler(CRecordNetworkGetConnectionList.ID, this::asyncGetConnectionList);
        addMessageHandler(CRecordNetworkGetLinks.ID, this::asyncGetLinks);
        addMessageHandler(CRecordConnectionValidated.ID, this::asyncConnectionValidated);
        addMessageHandler(CRecordServiceNotifyTransportClosed.ID, this::asyncNotifyTransportClosed);
        addMessageHandler(CRecordRouteMessage.ID, this::asyncRouteMessage);
        addMessageHandler(CRecordNetworkIncomingMessage.ID, this::asyncIncomingMessage);
        addMessageHandler(CRecordNetworkRoutePacket.ID, this::asyncRoutePacket);
        addMessageHandler(CRecordGateKeeperAdd.ID, this::asyncAddGateKeeper);
        addMessageHandler(CRecordGateKeeperRemove.ID, this::asyncRemoveGateKeeper);
        addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);
        addMessageHandler(CRecordNotifyConnectionClosed.ID, this::asyncNotifyConnectionClosed);
        addMessageHandler(CRecordTimer.ID, this::asyncTimer);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        LOG.debug("Activate {}", getClass().getSimpleName());
        aServiceRegistry.registerService(IConnectionRegistry.class, this);

        // The timeout comes from the "network" preferences. When the key is missing, null is
        // passed to the parser with 0L as the fallback. A value of "30" gives 30 seconds, later
        // turned into 30000 for the timer.
        Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("network");
        String timeoutText = preferences.get("remove.connection.timeout.in.seconds", null);
        mRemoveTimeout = CUtilLong.fromString(timeoutText, 0L);
        LOG.debug("RemoveTimeout is {} seconds", mRemoveTimeout);

        // The namespace must exist before the target is registered, because its target registry
        // performs the registration.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CConstants.NID, "TRANSPORT");

        ns.getTargetRegistry().registerTarget(this, CConstants.TID);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        // Undoes activate in reverse order: target first, then service.
        deregisterTarget();
        aServiceRegistry.deregisterService(this);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        CTargetAddress address = getAddress();

        // Gives this target's address a readable name in the name database.
        mDependencies.getNameDb().getTargetAddressDatabase().putName(address, "ConnectionRegistry");

        // Subscribes to the network records. Only the gatekeeper add record is subscribed with the
        // flag set to true.
        CRecordHelper.addObserver(CRecordRouteMessage.class, this, false);
        CRecordHelper.addObserver(CRecordNetworkRoutePacket.class, this, false);
        CRecordHelper.addObserver(CRecordNetworkNotifyConnectionOpened.class, this, false);
        CRecordHelper.addObserver(CRecordNetworkNotifyConnectionClosed.class, this, false);
        CRecordHelper.addObserver(CRecordNetworkGetConnection.class, this, false);
        CRecordHelper.addObserver(CRecordNetworkGetConnectionList.class, this, false);
        CRecordHelper.addObserver(CRecordNetworkGetLinks.class, this, false);
        CRecordHelper.addObserver(CRecordServiceNotifyTransportClosed.class, this, false);
        CRecordHelper.addObserver(CRecordNetworkIncomingMessage.class, this, false);
        CRecordHelper.addObserver(CRecordGateKeeperAdd.class, this, true);

        sendAddCli();
        // Readiness is announced on the global CServiceRegistry singleton, not on the registry
        // passed to activate. This happens only after the subscriptions and the CLI registration
        // have been sent.
        CServiceRegistry.getInstance().registerService(INetworkReady.class, this);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetConnection(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // A missing connection ID fails the check and ends the handler with an exception instead
        // of a result code.
        UUID id = CRecordNetworkGetConnection.getConnectionId(aRecord, null);
        CUtilCheck.checkNotNull(id, "ID is null");
        CConnectionDto entry = getConnection(id);
        // An unknown ID is answered with NOT_FOUND rather than thrown.
        if (entry == null) {
            aEnvelope.setResult(CResultCode.NOT_FOUND, "Connection "+id+" not found.");
        } else {
            CRecord record = CConnectionUtil.toRecord(entry);
            CRecordNetworkGetConnection.setConnection(aRecord, record);
            aEnvelope.setResultSuccess();
        }
        return true;
    }

    private boolean asyncGetConnectionList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Works on a snapshot of the IDs and looks each one up again, so an entry removed in
        // between is skipped because its DTO is null.
        Collection<UUID> list = getConnectionList();
        List<CRecord> recordList = new ArrayList<>();
        for (UUID id : list) {
            CConnectionDto connection = getConnection(id);
            if (connection != null) {
                CRecord rec = CConnectionUtil.toRecord(connection);
                recordList.add(rec);
            }
        }
        // With no connections the connections field is left unset, whereas asyncGetLinks always
        // sets its (possibly empty) array.
        if (!recordList.isEmpty()) {
            CRecord[] arr = recordList.toArray(new CRecord[0]);
            CRecordNetworkGetConnectionList.setConnections(aRecord, arr);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * The links of this node: one per connection whose remote node is known, from the local node
     * to the remote one. The answer always carries the list, empty when there is no link.
     */
    private boolean asyncGetLinks(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Defaults to false, meaning links into every segment are reported.
        boolean onlyLocalSegment = CRecordNetworkGetLinks.getOnlyLocalSegment(aRecord, false);
        CNodeAddress local = mDependencies.getKernelConfiguration().getNodeAddress();
        List<CRecord> recordList = new ArrayList<>();
        for (UUID id : getConnectionList()) {
            CConnectionDto connection = getConnection(id);
            CNodeAddress remote = connection == null ? null : connection.getRemoteNodeAddress();
            // A connection is skipped when its remote address is null, or when only the local
            // segment is wanted and the remote node's segment is not local.
            if (remote != null && (!onlyLocalSegment || remote.getSegmentId().isLocal())) {
                CRecord rec = CRecordNetworkLinkData.create();
                CRecordNetworkLinkData.setConnectionId(rec, id);
                // Node1 is always this node's configured address, and node2 is the remote end of
                // that connection.
                CRecordNetworkLinkData.setNode1(rec, local);
                CRecordNetworkLinkData.setNode2(rec, remote);
                recordList.add(rec);
            }
        }
        CRecordNetworkGetLinks.setLinks(aRecord, recordList.toArray(new CRecord[0]));
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncIncomingMessage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The checks run in order (message, connection ID, known connection), and each failure is
        // answered with INVALID_ARGUMENT.
        CMessage msg = CRecordNetworkIncomingMessage.getMessage(aRecord, null);
        if (msg == null) {
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Message is null.");
        } else {
            UUID id = CRecordNetworkIncomingMessage.getConnectionId(aRecord, null);
            if (id == null) {
                aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Connection ID is null.");
            } else {
                CConnectionDto connection = getConnection(id);
                if (connection == null) {
                    aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Connection ID is unknown.");
                } else {
                    // Delivery goes through sendToLocal, so an installed gatekeeper sees every
                    // incoming message before it is sent on.
                    sendToLocal(connection, msg);
                    aEnvelope.setResultSuccess();
                }
            }
        }
        return true;
    }

    private boolean asyncNetworkNotifyConnectionClosed(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        CRecord connection = CRecordNetworkNotifyConnectionClosed.getConnection(aRecord, null);
        // A null ID makes notifyConnectionClosed throw INVALID_ARGUMENT, which is not caught here.
        UUID id = CRecordDataConnection.getConnectionId(connection, null);
        notifyConnectionClosed(id);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyConnectionClosed(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        UUID connectionId = CRecordNotifyConnectionClosed.getConnectionId(aRecord, null);
        // Same close path as the network notification, but the record carries the UUID directly
        // instead of a nested connection record.
        notifyConnectionClosed(connectionId);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyConnectionOpened(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        CRecord record = CRecordNetworkNotifyConnectionOpened.getConnection(aRecord, null);
        // The opened connection is not added to mConnectionList here; entries are created only in
        // asyncConnectionValidated.
        CUtilCheck.checkNotNull(record, "Missing Connection Record");
        CConnectionDto connection = CConnectionUtil.fromRecord(record);
        CUtilCheck.checkNotNull(connection, "Invalid Connection Record");
        // The primer gets this registry's address together with the connection DTO, and is
        // registered as its own target.
        CTransportPrimer primer = new CTransportPrimer(mDependencies, getAddress(), connection);
        getTargetRegistry().registerTarget(primer);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyTransportClosed(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        UUID connectionID = CRecordServiceNotifyTransportClosed.getConnectionId(aRecord, null);
        // Unlike the other close handlers, this one catches the CException and puts its error into
        // the envelope. On success no result is set explicitly.
        try {
            notifyConnectionClosed(connectionID);
        } catch (CException e) {
            LOG.error(e, "Exception during CRecordNotifyTransportClosed: {}", e.getMessage());
            aEnvelope.setResult(e.getError());
        }
        return true;
    }

    private boolean asyncAddGateKeeper(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        Object gateKeeper = CRecordGateKeeperAdd.getGateKeeper(aRecord, null);
        if (gateKeeper instanceof IGateKeeper) {
            // Succeeds even when a gatekeeper is already installed and the new one is therefore
            // ignored.
            mGateKeeper.compareAndSet(null, (IGateKeeper) gateKeeper);
            aEnvelope.setResultSuccess();
        } else {
            LOG.error("Object is not a Gatekeeper");
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Object is not a Gatekeeper");
        }
        return true;
    }

    private boolean asyncRemoveGateKeeper(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        Object gateKeeper = CRecordGateKeeperRemove.getGateKeeper(aRecord, null);
        if (gateKeeper instanceof IGateKeeper) {
            // compareAndSet compares references, so only the installed instance itself clears the
            // slot; any other gatekeeper object still gets a success answer.
            mGateKeeper.compareAndSet((IGateKeeper) gateKeeper, null);
            aEnvelope.setResultSuccess();
        } else {
            LOG.error("Object is not a Gatekeeper");
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Object is not a Gatekeeper");
        }
        return true;
    }

    private boolean asyncConnectionValidated(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        CRecord record = CRecordConnectionValidated.getConnection(aRecord, null);
        CUtilCheck.checkNotNull(record, "Invalid Connection");
        CConnectionDto connection = CConnectionUtil.fromRecord(record);
        CUtilCheck.checkNotNull(connection, "Invalid Connection");
        // A validated connection must know both the remote node and the remote instance, because
        // entries are matched on that pair.
        CUtilCheck.checkNotNull(connection.getRemoteNodeAddress(), "Invalid Remote Node Address");
        CUtilCheck.checkNotNull(connection.getRemoteInstanceID(), "Invalid Remote Instance ID");

        // A reconnect from the same remote node and instance finds the old entry and resumes it.
        // In that case no new transport is created and no registered notification is sent.
        CConnectionEntry entry = mConnectionList.findConnection(connection.getRemoteNodeAddress(), connection.getRemoteInstanceID());

        if (entry != null) {
            entry.resume(connection);
        } else {
            entry = new CConnectionEntry(connection);
            // A new entry is added to the list before its transport is created. The registered
            // notification is sent only for new entries.
            mConnectionList.add(entry);
            ITransport transport = mDependencies.getTransportFactory().createTransport(getAddress(), connection);
            entry.setTransport(transport);
            LOG.debug("Connection {} added.", connection.getID());
            sendNotifyConnectionRegistered(connection);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncRouteMessage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        CMessage message = CRecordRouteMessage.getMessage(aRecord, null);
        if (message == null) {
            LOG.error("Message is null.");
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Message is null.");
        } else {
            try {
                routeMessage(message);
                aEnvelope.setResultSuccess();
            } catch (CException e) {
                String text = e.getCombinedText();
                LOG.error("Exception during RouteMessage: {}", text);
                CEnvelope envelope = message.getEnvelope();
                if (!envelope.isAnswer()) {
                    CNodeAddress backNode = envelope.getSender().getNodeAddress();
                    if (isReachable(backNode)) {
                        LOG.error("Send Message back: {}", message);
                        // The error from the exception becomes the result of the routed message,
                        // and the message is unblocked before it is sent back to its sender.
                        envelope.setResult(e.getError());
                        envelope.setBlocked(false);
                        getMessageSender().sendBack(message);
                    }
                }
            }
        }
        return true;
    }

    private boolean asyncRoutePacket(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)  {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Each failure has its own code: a missing destination gives INVALID_NODE, no next node
        // gives UNREACHABLE_NODE, and a next node without a transport gives UNKNOWN_NODE.
        CNodeAddress destinationNode = CRecordNetworkRoutePacket.getDestinationNode(aRecord, null);
        if (destinationNode == null) {
            aEnvelope.setResult(CResultCode.INVALID_NODE, "Invalid Node.");
            return true;
        }
        // The next-hop lookup passes true here, whereas routeMessage passes false.
        CNodeAddress nextNode = mDependencies.getRouter().getNextNode(destinationNode, true);
        if (nextNode == null) {
            aEnvelope.setResult(CResultCode.UNREACHABLE_NODE, "Unreachable Node.");
            return true;
        }

        CTargetAddress tr = getTransportAddress(nextNode);

        if (tr == null) {
            aEnvelope.setResult(CResultCode.UNKNOWN_NODE, "Unknown node ID.");
            return true;
        }

        CPacketMessage packet = (CPacketMessage) CRecordNetworkRoutePacket.getPacket(aRecord, null);

        LOG_TO_REMOTE.debug("Route Message to {}, size = {}", packet.getDestination(), packet.size());
        // The envelope itself is forwarded to the next node's transport target, with the packet
        // left inside the record.
        aEnvelope.forwardMessage(tr);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // A missing command defaults to the empty string and matches nothing. Any other command is
        // still answered with success and no output.
        String command = CRecordCliHandle.getCommand(aRecord, "");
        if (LIST_CONNECTIONS.equalsIgnoreCase(command)) {
            String output = mConnectionList.printConnectionTable();
            CRecordCliHandle.setOutput(aRecord, output);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The timer record carries the connection ID set in notifyConnectionClosed; a record
        // without one is acknowledged and ignored.
        UUID connectionId = CRecordTimer.getConnectionId(aRecord, null);
        if (connectionId != null) {
            notifyReconnectTimeout(connectionId);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * A null ID is an INVALID_ARGUMENT error, while an unknown ID is only logged and returns
     * normally.
     */
    private void notifyConnectionClosed(@Nullable UUID aID) throws CException {
        if (aID == null) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("ID is null");
        }
        CConnectionEntry connection = mConnectionList.get(aID);
        if (connection == null) {
            LOG.error("Deregister Connection: {} not Found", aID);
            return;
        }

        // With a timeout of 30, the first close stops the entry and starts a timer of 30 * 1000 =
        // 30000 that later sends CRecordTimer for this ID. A further close while the entry is
        // stopped does nothing, so the timer is not restarted.
        if (mRemoveTimeout > 0) {
            if (!connection.isStopped()) {
                LOG_LOST.debug("Connection closed: ID = {}. Start timer for connection recovery, timeout = {} seconds", aID, mRemoveTimeout);
                connection.stop();

                CRecord record = CRecordTimer.create();
                CRecordTimer.setConnectionId(record, aID);
                long handle = mDependencies.getTimerManager().createAndStartTimer(
                        CRecordTimer.ID, getAddress(), mRemoveTimeout * 1000, false, record);
                // The handle is kept on the entry so that the timer can be tied back to the
                // connection.
                connection.setTimerHandle(handle);
            }
        } else {
            // With no timeout configured, removal runs straight away through the same path the
            // timer uses.
            notifyReconnectTimeout(aID);
        }
    }

    /**
     * Null or unknown IDs are ignored without an error. This covers a timer that fires after the
     * entry has already been removed.
     */
    private void notifyReconnectTimeout(@Nullable UUID aID) throws CException {
        if (aID != null) {
            CConnectionEntry connection = mConnectionList.get(aID);
            if (connection != null) {
                LOG_LOST.debug("Connection recovery timeout. Remove Connection {}.", aID);
                // The entry is removed before the search for other entries, so getEntriesForNode
                // sees only the connections that remain. With two connections to node N, removing
                // one keeps the direct link and removing the last drops it.
                mConnectionList.remove(aID);
                CNodeAddress remoteNodeAddress = connection.getConnection().getRemoteNodeAddress();
                Collection<CConnectionEntry> entries = mConnectionList.getEntriesForNode(remoteNodeAddress);
                if (entries.isEmpty()) {
                    mDependencies.getRouter().removeDirectLink(CNodeAddress.getLocal(), remoteNodeAddress);
                }
                // The transport is deleted and cleared on the entry, so the removed entry no
                // longer refers to it.
                ITransport transport = connection.getTransport();
                if (transport != null) {
                    mDependencies.getTransportFactory().deleteTransport(transport);
                    connection.setTransport(null);
                }
                LOG.debug("Connection {} removed.", aID);
                // The deregistered notification is sent last, after the link and the transport
                // have been handled.
                sendNotifyConnectionRemoved(connection.getConnection());
            }
        }
    }

    @Nullable
    private CConnectionDto getConnection(@NotNull UUID aConnectionID) {
        CConnectionEntry entry = mConnectionList.get(aConnectionID);
        return entry == null ? null : entry.getConnection();
    }

    private Collection<UUID> getConnectionList() {
        return mConnectionList.getConnectionList();
    }

    @Override
    public Collection<CNodeAddress> getNeighborNodes() {
        return mConnectionList.getNeighborNodes();
    }

    /**
     * Returns null when the destination is null, has no entry, or its entry has no transport. The
     * last two cases are logged as warnings.
     */
    private CTargetAddress getTransportAddress(@Nullable CNodeAddress aDestination) {
        CTargetAddress result = null;
        if (aDestination != null) {
            CConnectionEntry e = mConnectionList.getEntryForNode(aDestination);
            if (e != null) {
                ITransport tr = e.getTransport();
                if (tr != null) {
                    result = tr.getAddress();
                }
            }
            if (result == null) {
                LOG.warn("Routing: No transport found for node ID: {}", aDestination);
            }
        }
        return result;
    }

    private boolean isReachable(@NotNull CNodeAddress aNode) {
        return mDependencies.getRouter().isReachable(aNode);
    }
    /**
     * Sends a message toward a remote node by wrapping it in CRecordNetworkSendToRemote and
     * sending it to the transport of the next hop. Missing entries or transports are thrown as
     * NOT_FOUND, which asyncRouteMessage turns into a send-back.
     */
    private void routeMessage(@NotNull CMessage aMsg) throws CException {
        CRecord record = aMsg.getRecord();
        CEnvelope envelope = aMsg.getEnvelope();
        CTargetAddress receiver = envelope.getReceiver();
        LOG_TO_REMOTE.debug("Route Message {} to {}", record.getId(), receiver);

        envelope.ensureCompleteAddresses();

        CNodeAddress node = receiver.getNodeAddress();
        // Local receivers are refused, because this path only feeds remote transports.
        if (CNodeAddress.getLocal().equals(node)) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("Node is local, not remote.");
        }

        CNodeAddress nextNode = mDependencies.getRouter().getNextNode(node, false);

        if (nextNode == null) {
            // no direct route: try a bridge node from the routing hints and push it as intermediate receiver
            CNodeId nodeId = mDependencies.getRoutingHintRegistry().getBridgeNode(node);
            // A hint that names this node itself is ignored. A bridge is addressed in the local
            // segment with invalid IDs and is pushed onto the receiver stack ahead of the real
            // receiver.
            if (nodeId != null && !nodeId.equals(CNodeId.getLocal())) {
                CNodeAddress newNode = new CNodeAddress(nodeId, CSegmentId.getLocal());
                receiver = new CTargetAddress(IId.INVALID, IId.INVALID, nodeId, CSegmentId.getLocal());
                envelope.getReceivers().push(receiver);
                nextNode = mDependencies.getRouter().getNextNode(newNode, false);
            }
            if (nextNode == null) {
                LOG_TO_REMOTE.warn("Can't find Node {} in RoutingTable.", node);
                // When no route exists even via a bridge: a destination in the local segment is
                // sent back with UNKNOWN_NODE, and one in another segment is passed to the link
                // collector. Neither case throws.
                if (node.getSegmentId().isLocal()) {
                    envelope.setResult(CResultCode.UNKNOWN_NODE, "Unknown destination node");
                    getMessageSender().sendBack(aMsg);
                    LOG_TO_REMOTE.warn("Couldn't send Message to Remote Node : Send back: {}", aMsg);
                } else {
                    forwardToLinkCollector(aMsg);
                }
                return;
            }
        }
        CConnectionEntry entry = mConnectionList.getEntryForNode(nextNode);
        if (entry == null) {
            throw new CException(CResultCode.NOT_FOUND).append("next Node not found: ").append(node);
        }
        ITransport transport = entry.getTransport();
        if (transport == null) {
            throw new CException(CResultCode.NOT_FOUND).append("Transport not found.");
        }
        CTargetAddress transportAddress = transport.getAddress();
        if (transportAddress == null || !transportAddress.isValid()) {
            throw new CException(CResultCode.NOT_FOUND).append("Transport not found.");
        }
        // The wrapper envelope targets only the transport, uses this registry as sender and has
        // logging turned off.
        CEnvelope env = CEnvelope.forSingleTarget(transportAddress);
        env.setSender(getAddress());
        env.setLogEnabled(false);
        CRecord rec = new CRecord(CRecordNetworkSendToRemote.ID);
        CRecordNetworkSendToRemote.setMessage(rec, aMsg);

        sendNotification(env, rec);
    }

    /**
     * Hands a message whose next hop is unknown to the link collector micro service, wrapped in
     * its forward-to-next-node record.
     */
    private void forwardToLinkCollector(@NotNull CMessage aMsg) throws CException {
        LOG_TO_REMOTE.debug("Forward Message to LinkCollector: {}", aMsg.getEnvelope());
        CEnvelope env = CEnvelope.forMicroService(de.renmevio.nyssr.link.collector.CConstants.MICRO_SERVICE_ID);
        env.setLogEnabled(false);
        CRecord record = CRecordLinkCollectorForwardToNextNode.create();
        CRecordLinkCollectorForwardToNextNode.setMessage(record, aMsg);
        sendNotification(env, record);
    }

    private void sendNotifyConnectionRemoved(@NotNull CConnectionDto aConnection) throws CException {
        // Both notifications go to the local nano service for their record class and carry the
        // connection DTO converted to a record.
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkNotifyConnectionDeregistered.class);
        CRecord innerRec = CConnectionUtil.toRecord(aConnection);
        CRecord outerRec = CRecordNetworkNotifyConnectionDeregistered.create();
        CRecordNetworkNotifyConnectionDeregistered.setConnection(outerRec, innerRec);
        sendNotification(env, outerRec);
    }

    private void sendNotifyConnectionRegistered(@NotNull CConnectionDto aConnection) throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkNotifyConnectionRegistered.class);
        CRecord innerRec = CConnectionUtil.toRecord(aConnection);
        CRecord outerRec = CRecordNetworkNotifyConnectionRegistered.create();
        CRecordNetworkNotifyConnectionRegistered.setConnection(outerRec, innerRec);
        sendNotification(env, outerRec);
    }

    /**
     * With a gatekeeper installed, the envelope and record are checked against the connection's
     * local port. Without one, the message is sent unchanged. In both cases a send failure is
     * answered with sendBack carrying the error code.
     */
    private void sendToLocal(@NotNull CConnectionDto aConnection, @NotNull CMessage aMsg) throws CException {
        IGateKeeper keeper = mGateKeeper.get();
        if (keeper != null) {
            CEnvelope env = aMsg.getEnvelope();
            CRecord record = aMsg.getRecord();
            CResult result;
            try {
                result = keeper.checkMessage(aConnection.getLocalPort(), env, record);
            } catch (Exception e) {
                // An exception thrown by the gatekeeper counts as an EXCEPTION result, so the
                // message is treated as rejected.
                result = new CResult(CResultCode.EXCEPTION)
                        .append("Exception on involving GateKeeper: ")
                        .append(e.getMessage());
                LOG.error(result.toString());
            }

            boolean drop = true;

            // A null or SUCCESS result lets the message through. A rejection from a remote sender
            // is swapped, and when swap reports no error, it is sent on carrying the gatekeeper's
            // result. A rejection from a local sender, or a failed swap, drops the message
            // silently.
            if (result == null || result.getCode() == CResultCode.SUCCESS) {
                drop = false;
            } else {
                CNodeAddress node = env.getSender().getNodeAddress();
                if (!node.isLocalNode()) {
                    CResult error = env.swap();
                    if (error == null) {
                        env.setResult(result);
                        drop = false;
                    }
                }
            }

            if (!drop) {
                try {
                    // The envelope and record are sent separately here because the envelope may
                    // have been swapped and given a result above.
                    mDependencies.getMessageSender().send(env, record);
                } catch (CException e) {
                    env.setResult(e.getCode(), e.getMessage());
                    mDependencies.getMessageSender().sendBack(env, record);
                } catch (Exception e) {
                    env.setResult(CResultCode.EXCEPTION, e.getMessage());
                    mDependencies.getMessageSender().sendBack(env, record);
                }
            }
        } else {
            try {
                LOG.debug("Incoming Msg: {}", aMsg);
                mDependencies.getMessageSender().send(aMsg);
            } catch (CException e) {
                aMsg.getEnvelope().setResult(e.getCode(), e.getMessage());
                mDependencies.getMessageSender().sendBack(aMsg);
            } catch (Exception e) {
                aMsg.getEnvelope().setResult(CResultCode.EXCEPTION, e.getMessage());
                mDependencies.getMessageSender().sendBack(aMsg);
            }
        }
    }

    @Override
    public @NotNull String toString() {
        // Reports the entry count, for example "CConnectionRegistry: 3 connections".
        return getClass().getSimpleName() + ": " + mConnectionList.size() + " connections";
    }

    private void sendAddCli() throws CException {
        // Registers the CLI command with the SYSTEM nano service. The command and help arrays are
        // parallel, one entry each.
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordCliAddHandler.create();
        CRecordCliAddHandler.setCommand(record, new String[]{LIST_CONNECTIONS});
        CRecordCliAddHandler.setHelp(record, new String[]{HELP_LIST_CONNECTIONS});
        sendNotification(env, record);
    }
}
