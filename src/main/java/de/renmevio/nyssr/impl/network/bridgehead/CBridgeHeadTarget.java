/*
 * Routes messages bound for a remote node along one of three paths. Records whose ID is a micro
 * service registry query go to the address the registry collector supplies. Other records are
 * checked against the node info database under the receiver's node address: broadcast records are
 * dropped unless that node is known and marked as a client. Everything else goes to the message
 * sender unchanged. As a target, it marks start requests and any other non-answer message
 * successful.
 */
package de.renmevio.nyssr.impl.network.bridgehead;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.network.transport.ITransport;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryCreated;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryDeleted;
import de.renmevio.nyssr.microservice.registry.records.CRecordForwardToMicroServiceInstance;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServiceIds;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServiceInstance;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServiceInstances;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServices;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastTransportMsg;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards messages to the micro service registry or to remote nodes,
 * dropping broadcasts for nodes that are not clients.
 */
public class CBridgeHeadTarget extends CTarget {

    private static final ILogger LOG = CLoggerFactory.getLogger(CBridgeHeadTarget.class);

    /**
     * Record IDs that forwardMessage sends to a micro service registry instead of the addressed
     * node; isIdInArray matches them with equals.
     */
    private static final IId[] MICRO_SERVICE_REGISTRY = new IId[] {
            CRecordForwardToMicroServiceInstance.ID,
            CRecordGetMicroServiceIds.ID,
            CRecordGetMicroServiceInstance.ID,
            CRecordGetMicroServiceInstances.ID,
            CRecordGetMicroServices.ID
    };

    /**
     * Broadcast record IDs that forwardMessage passes on only when the receiving node is recorded
     * in the node info database as a client.
     */
    private static final IId[] BROADCASTS = new IId[] {
            CRecordBroadcastMicroServiceRegistryCreated.ID,
            CRecordBroadcastMicroServiceRegistryDeleted.ID,
            CRecordBroadcastSendMsg.ID,
            CRecordBroadcastTransportMsg.ID
    };

    private final ITransport mTransport;
    private final IMicroServiceRegistryCollector mMicroServiceRegistryCollector;
    private final INodeInfoDatabase mNodeInfoDatabase;

    @SuppressWarnings("unused")
    public CBridgeHeadTarget(
            @NotNull final ITransport aTransport,
            @NotNull final IMicroServiceRegistryCollector aMicroServiceRegistryCollector,
            @NotNull final INodeInfoDatabase aNodeInfoDatabase
    ) {
        mTransport = aTransport;
        mMicroServiceRegistryCollector = aMicroServiceRegistryCollector;
        mNodeInfoDatabase = aNodeInfoDatabase;

        // The start record gets its own handler, and asyncOther is registered under a null ID.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(null, this::asyncOther);
    }


    /**
     * An answer to a start request returns false and gets no result; a request is marked
     * successful and returns true.
     */
    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord
    ) {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Unlike asyncStartTarget, an answer returns true here with no result set, and every other
     * message is marked successful.
     */
    private boolean asyncOther(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord
    ) {
        if (aEnvelope.isAnswer()) {
            return true;
        }

        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Linear scan with equals that returns at the first match. An empty array gives false. A
     * non-broadcast ID checked against the four-entry BROADCASTS list costs four comparisons.
     */
    private boolean isIdInArray(
            @NotNull final IId aId,
            @NotNull final IId[] aIds
    ) {
        for (IId id : aIds) {
            if(id.equals(aId)) {
                return true;
            }
        }
        return false;
    }


    private boolean isForMicroServiceRegistry(
            @NotNull final IId aId
    ) {
        return isIdInArray(aId, MICRO_SERVICE_REGISTRY);
    }


    private boolean isBroadCast(
            @NotNull final IId aId
    ) {
        return isIdInArray(aId, BROADCASTS);
    }


    /**
     * The registry check runs first, so a registry query is never dropped as a broadcast. Only the
     * other records reach the node info lookup.
     */
    public void forwardMessage(
            @NotNull final CNodeAddress aRemoteNode,
            @NotNull final CMessage aMessage
    ) throws CException {
        CEnvelope env = aMessage.getEnvelope();
        IId id = aMessage.getRecord().getId();

        if (isForMicroServiceRegistry(id)) {
            // When the collector returns null, the return below still runs, so the message is
            // neither sent to a registry nor passed to the normal sender.
            CTargetAddress nextAddress = mMicroServiceRegistryCollector.getNextAddress();
            if (nextAddress != null) {
                LOG.debug("Forward Message to MicroServiceRegistry {}", id);
                // Overwrites the receiver in the caller's envelope in place, so the message object
                // keeps the registry address after this call.
                env.setReceiver(nextAddress);
                sendNotification(aMessage);
            }
            return;
        }

        // Example: a CRecordBroadcastSendMsg addressed to a node with no database entry (null) is
        // dropped, and to a node whose entry has isClient true it is sent. A non-broadcast record
        // is sent even when nodeInfo is null.
        CNodeInfoDto nodeInfo = mNodeInfoDatabase.getNodeInfo(env.getReceiver().getNodeAddress());
        if (isBroadCast(id) && (nodeInfo == null || !nodeInfo.isClient())) {
            LOG.debug("Drop Message {}", id);
            return;
        }

        LOG.debug("Forward Message {}", id);
        getMessageSender().send(aMessage);
    }
}
