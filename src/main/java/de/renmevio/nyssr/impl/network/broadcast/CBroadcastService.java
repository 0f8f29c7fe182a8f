/*
 * Floods messages to the neighbor nodes of the connection registry and relays flooded copies that
 * arrive from neighbors. A broadcast starts through broadcastMessage or a CRecordBroadcastSendMsg
 * request. The payload is optionally sent locally, then wrapped for each neighbor in a
 * CRecordBroadcastTransportMsg that carries the origin address and a millisecond timestamp. A
 * receiving node checks origin node, record ID and timestamp against CBroadcastHistory. A new
 * broadcast is delivered locally and flooded on to every neighbor except the one it came from.
 * activate must run before any transport message is handled, because it creates the history.
 */
package de.renmevio.nyssr.impl.network.broadcast;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastTransportMsg;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CBroadcastService extends CTarget implements IBroadcastService, IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CBroadcastService.class);

    /**
     * Null until activate creates it. incomingBroadcastMessage dereferences it on every incoming
     * copy.
     */
    private CBroadcastHistory mBroadcastHistory;
    private final IDependencies mDependencies;


    /**
     * One handler per record ID: the start request, a local send request, and an incoming copy
     * from a neighbor.
     */
    CBroadcastService(@NotNull final IDependencies aDependencies) {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordBroadcastSendMsg.ID, this::asyncSendBroadcastMsg);
        addMessageHandler(CRecordBroadcastTransportMsg.ID, this::asyncTransportBroadcastMsg);
    }


    /**
     * Creates and registers the TRANSPORT namespace, registers this target there under the
     * well-known broadcast TID, and only then publishes itself as IBroadcastService.
     */
    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        LOG.debug("Activate {}", getClass().getSimpleName());

        mBroadcastHistory = new CBroadcastHistory();

        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.TRANSPORT, "TRANSPORT");
        ns.getTargetRegistry().registerTarget(this, CWellKnownTID.BROADCAST);

        aServiceRegistry.registerService(IBroadcastService.class, this);
    }


    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
        deregisterTarget();
    }


    @Override
    public void broadcastMessage(@NotNull final CMessage aMessage, final boolean aLocallyToo) {
        broadcastMessage(aMessage, null, null, aLocallyToo);
    }


    @Override
    public void broadcastMessage(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord,
            final boolean aLocallyToo
    ) throws CException {
        CTargetAddress receiver = aEnvelope.getReceiver();

        // Only this overload validates: a receiver whose NID is empty is rejected with code 2509
        // before any sending. The CMessage overloads do no such check.
        if (CIdFactory.isEmpty(receiver.getNID())) {
            throw new CException(2509).append("NID missing");
        }

        CMessage msg = new CMessage(aEnvelope, aRecord);
        broadcastMessage(msg, null, null, aLocallyToo);
    }


    /**
     * Local delivery comes first, and its failure is only logged, so the flood still runs. The
     * flood source is the envelope's sender and the timestamp is the current time. When no
     * neighbor passes the filters, only a warning is logged.
     */
    public void broadcastMessage(
            @NotNull final CMessage aMsg,
            @Nullable final Collection<CNodeAddress> aPosFilter,
            @Nullable final Collection<CNodeAddress> aNegFilter,
            final boolean aLocallyToo
    ) {
        CEnvelope env = aMsg.getEnvelope();
        CRecord rec = aMsg.getRecord();
        IId id = rec.getId();
        LOG.debug("Broadcast Message {} Instance={}", id, env.getInstanceId());

        if(aLocallyToo) {
            try {
                mDependencies.getMessageSender().send(aMsg);
            } catch (CException e) {
                LOG.error(e, "Could not forward Broadcast Message {} system internally.", id);
            }
        }

        // The timestamp is part of the deduplication key at receiving nodes. Two calls with the
        // same message in different milliseconds therefore count as separate broadcasts.
        long timestamp = System.currentTimeMillis();
        CTargetAddress sender = env.getSender();
        boolean sent = floodFiltered(sender, aMsg, timestamp, aPosFilter, aNegFilter);

        if(!sent) {
            LOG.warn("Couldn't send Broadcast: {}", aMsg);
        }
    }


    /**
     * Names this target "BroadcastTarget" in the name database and adds its address as observer
     * for both broadcast record classes in the SYSTEM namespace's nano service registry.
     */
    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {

        CTargetAddress address = getAddress();
        mDependencies.getNameDb().getTargetAddressDatabase().putName(address, "BroadcastTarget");
        INamespace system = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        INanoServiceRegistry nsr = system.getNanoServiceRegistry();
        nsr.addObserver(CRecordBroadcastSendMsg.class, getAddress(), false);
        nsr.addObserver(CRecordBroadcastTransportMsg.class, getAddress(), false);

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Filter arrays become fixed-size list views through Arrays.asList, and an absent filter stays
     * null, meaning no restriction. Checks run in order: missing message (code 7), invalid sender,
     * invalid receiver. The first one that fails sets the result and returns without broadcasting.
     * Otherwise the result is set to success before the broadcast runs.
     */
    private boolean asyncSendBroadcastMsg(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord
    ) {

        CMessage message = CRecordBroadcastSendMsg.getMessage(aRecord, null);
        boolean locallyToo = CRecordBroadcastSendMsg.getLocally(aRecord, false);

        List<CNodeAddress> negFilter = null;
        CNodeAddress[] negFilterArr = CRecordBroadcastSendMsg.getNegativeFilter(aRecord, null);
        if(negFilterArr != null) {
            negFilter = Arrays.asList(negFilterArr);
        }
        List<CNodeAddress> posFilter = null;
        CNodeAddress[] posFilterArr = CRecordBroadcastSendMsg.getPositiveFilter(aRecord, null);
        if(posFilterArr != null) {
            posFilter = Arrays.asList(posFilterArr);
        }

        CTargetAddress sender = aEnvelope.getSender();
        CTargetAddress receiver = aEnvelope.getReceiver();

        if (message == null) {
            aEnvelope.setResult(7, "Missing Message");
            return true;
        } else if (!sender.isValid()) {
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Invalid Sender");
            return true;
        } else if(!receiver.isValid()) {
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Invalid Receiver");
            return true;
        } else {
            aEnvelope.setResultSuccess();
        }

        // a sender on another node is replaced by the same target on the local node
        if (!CNodeId.getLocal().equals(sender.getNodeId())) {
            CTargetAddress newSender = new CTargetAddress(
                    sender.getTID(),
                    sender.getNID(),
                    CNodeId.getLocal(),
                    CSegmentId.getLocal()
            );
            // The test reads the request envelope's sender, but the payload's envelope is the one
            // changed. Its sender becomes the request sender's TID and NID on the local node and
            // segment, and broadcastMessage then uses it as flood source.
            message.getEnvelope().setSender(newSender);
        }

        if (message != null) {
            broadcastMessage(message, posFilter, negFilter, locallyToo);
        }

        return true;
    }


    /**
     * Rejects, in order, a missing payload, a timestamp that is zero or negative (zero is the
     * default when the field is absent), and a missing source. Each rejection sets a result and
     * returns true without relaying. The last hop is the node address of the neighbor that sent
     * this copy.
     */
    private boolean asyncTransportBroadcastMsg(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord
    ) {

        CMessage message = CRecordBroadcastTransportMsg.getMessage(aRecord, null);
        if (message == null) {
            aEnvelope.setResult(7, "Missing Message");
            return true;
        }

        long timestamp = CRecordBroadcastTransportMsg.getTimestamp(aRecord, 0L);
        if (timestamp <= 0) {
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Invalid Timestamp");
            return true;
        }

        CTargetAddress source = CRecordBroadcastTransportMsg.getSource(aRecord, null);
        if (source == null) {
            aEnvelope.setResult(7, "Missing Source");
            return true;
        }

        CNodeAddress lastHop = aEnvelope.getSender().getNodeAddress();
        IId id = message.getRecord().getId();
        incomingBroadcastMessage(source, id, lastHop, message, timestamp);

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * The deduplication key uses the origin's node ID, not the last hop. Example: A floods to B
     * and C, and both forward to D. D delivers the first copy, and the second matches the stored
     * triple and is skipped.
     */
    private void incomingBroadcastMessage(
            @NotNull final CTargetAddress aSource,
            @NotNull final IId aId,
            @NotNull final CNodeAddress aLastHop,
            @NotNull final CMessage aMsg,
            final long aTimestamp
    ) {
        if (mBroadcastHistory.dejaVu(aSource.getNodeId(), aId, aTimestamp)) {
            LOG.debug("Incoming Broadcast from {} (ID={}) skipped (already sent).", aSource, aId);
            return;
        }

        LOG.debug("Incoming Broadcast from {}: {}", aSource, aMsg);
        CEnvelope env = aMsg.getEnvelope();
        CTargetAddress oldReceiver = env.getReceiver();
        // Keeps the payload's TID and NID but moves the receiver onto the local node address
        // before local delivery.
        CTargetAddress newReceiver =
                new CTargetAddress(
                        oldReceiver.getTID(),
                        oldReceiver.getNID(),
                        CNodeAddress.getLocal()
                );
        env.setReceiver(newReceiver);

        try {
            LOG.debug("Send Incoming Broadcast to local System: {}", aMsg);
            mDependencies.getMessageSender().send(aMsg);
        } catch (CException e) {
            LOG.error(e, "Could not forward Broadcast Message {} system internally.", aId);
        }

        // Excluding the last hop stops the copy from going straight back. sendMsgExternal also
        // skips the local node and the origin's node.
        ArrayList<CNodeAddress> negFilter = new ArrayList<>();
        negFilter.add(aLastHop);
        floodFiltered(aSource, aMsg, aTimestamp, null, negFilter);
    }


    /**
     * Each neighbor gets its own envelope to the remote SYSTEM nano service, with a new transport
     * record holding the payload, origin and original timestamp. A failure is logged for that
     * destination only, so the flood loop goes on.
     */
    private void sendMsgExternal(
            @NotNull final CNodeAddress aDestination,
            @NotNull final CTargetAddress aSource,
            @NotNull final CMessage aMsg,
            final long aTimestamp
    ) {
        if(aDestination.equals(CNodeAddress.getLocal()) || aDestination.equals(aSource.getNodeAddress())) {
            // don't send to source, or this node
            return;
        }

        IId id = aMsg.getRecord().getId();
        LOG.debug("Forward Broadcast Message {} to {}", id, aDestination);
        CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, aDestination);
        env.setPacketBuilderSequence("M");
        try {
            CRecord rec = CRecordBroadcastTransportMsg.create();
            CRecordBroadcastTransportMsg.setMessage(rec, aMsg);
            CRecordBroadcastTransportMsg.setSource(rec, aSource);
            CRecordBroadcastTransportMsg.setTimestamp(rec, aTimestamp);
            send(env, rec);
        } catch (CException e) {
            LOG.error(e, "Could not forward Broadcast Message {} to {}.", id, aDestination);
        }
    }


    /**
     * A neighbor must be in the positive filter when one is given and must not be in the negative
     * filter. The result is true once any neighbor passes both, even when sendMsgExternal then
     * skips it or fails. Example: neighbors {N1, N2}, no positive filter, negative {N1}: only N2
     * is tried, and the result is true. An empty neighbor collection gives false.
     */
    private boolean floodFiltered(
            CTargetAddress aSource,
            @NotNull final CMessage aMsg,
            long aTimestamp,
            @Nullable final Collection<CNodeAddress> aPosFilter,
            @Nullable final Collection<CNodeAddress> aNegFilter
    ) {
        Collection<CNodeAddress> neighborNodes = mDependencies.getConnectionRegistry().getNeighborNodes();
        boolean sent = false;

        for (CNodeAddress node : neighborNodes) {
            if (aPosFilter != null && !aPosFilter.contains(node)) {
                continue;
            }
            if (aNegFilter != null && aNegFilter.contains(node)) {
                continue;
            }

            sendMsgExternal(node, aSource, aMsg, aTimestamp);
            sent = true;
        }

        return sent;
    }
}
