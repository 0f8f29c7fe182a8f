/*
 * Handles incoming MESSAGE packets by deciding whether a packet is unpacked here or forwarded to
 * another transport. For unpacked packets, finishedReading completes the envelope: it resolves a
 * virtual transport receiver, drops a stale route address and fills a missing sender node id or
 * segment id from the remote node. It also records incoming routing hints and, for client senders,
 * attaches a hint pointing back at them. The message then goes to the bridge head when the remote
 * node is outside the local segment, otherwise to the local agent. Registration in the packet
 * consumer registry follows activate and deactivate.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.CRoutingHint;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketContext;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.network.packets.IPacketTypeConsumer;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Stack;

import org.jetbrains.annotations.NotNull;

final class CPacketConsumerMessage implements IPacketTypeConsumer, IService {
    private static final ILogger          LOG_MSG     = CLoggerFactory.getLogger("MessageTransport");
    private static final ILogger          LOG         = CLoggerFactory.getLogger(CPacketConsumerMessage.class);

    @NotNull
    private final IDependencies mDependencies;

    CPacketConsumerMessage(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        mDependencies.getPacketConsumerRegistry().registerPacketConsumer(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        mDependencies.getPacketConsumerRegistry().deregisterPacketConsumer(this);
    }

    @Override
    public void consumePacket(@NotNull IPacketContext aContext, @NotNull IPacket aPacket) throws CException {
        CNodeAddress localNode = aContext.getLocalNode();

        // The cast relies on the registry handing this consumer only packets of the type returned
        // by getType, MESSAGE.
        IPacketMessage packet = (IPacketMessage)aPacket;

        CNodeAddress src = packet.getSource();
        CNodeAddress dst = packet.getDestination();

        // for us?
        if (!CNodeAddress.isValid(dst) || localNode.equals(dst) || !src.getSegmentId().isLocal()) {
            // Reached when the destination is invalid, equals the local node, or the source comes
            // from a non-local segment; any other packet is passed on unopened.
            try {
                packet.unpack();
                finishedReading(aContext, packet);
            } catch (CException e) {
                // An INVALID_AES_KEY failure is absorbed: the packet is dropped and the router is
                // asked to renew the source node's record, while other CExceptions propagate.
                if (e.getCode() == CResultCode.INVALID_AES_KEY) {
                    // renew the record of the remote node
                    CNodeAddress remoteNode = packet.getSource();
                    aContext.getDependencies().getRouter().renewNodeRecord(remoteNode);
                } else {
                    throw e;
                }
            } catch (Exception e) {
                // Any other exception is wrapped, so callers only ever see CException.
                throw new CException(e);
            }
        } else {
            /* send to next node */
            aContext.forwardPacketToOtherTransport(packet);
        }
    }

    private boolean finishedReading(@NotNull IPacketContext aContext, @NotNull IPacketMessage aPacket) {
        CMessage msg = aPacket.getMessage();
        if (msg != null) {
            CEnvelope env            = msg.getEnvelope();
            CTargetAddress receiver  = env.getReceiver();
            CTargetAddress sender    = env.getSender();

            CNodeAddress remoteNode  = aContext.getRemoteNode();
            try {

                // virtual target?
                IId tid = receiver.getTID();
                // A receiver with the TRANSPORT TID is a placeholder and is replaced by the
                // context target's address, both in the local variable and in the envelope.
                if (CWellKnownTID.TRANSPORT.equals(tid)) {
                    receiver = aContext.getTarget().getAddress();
                    env.setReceiver(receiver);
                }

                // Fixme: switch this off if only one receiver is encoded?
                // remove last route address?
                if (!receiver.getNID().isValid()) {
                    // When the current receiver has no valid NID and the stack holds more than one
                    // entry, the top entry is popped and the next one becomes the receiver; a
                    // single entry is left in place.
                    Stack<CTargetAddress> receivers = env.getReceivers();
                    if (receivers.size() > 1) {
                        receivers.pop();
                        receiver = env.getReceiver();
                    }
                }

                // has sender node-id?
                boolean isNewSender    = false;
                CNodeId nid            = sender.getNodeId();
                // A sender without a valid node id takes the remote node's id, which marks the
                // sender for rebuilding.
                if (!nid.isValid()) {
                    // then fill it from remote
                    nid         = remoteNode.getNodeId();
                    isNewSender = true;
                }

                // has valid Segment-Id?
                CSegmentId sgmtid = sender.getSegmentId();

                // A missing segment id is filled only when the remote node lies in a different
                // segment than the local node; within the same segment the sender is rebuilt only
                // if the node id was filled above.
                if (!sgmtid.isValid()) {
                    CSegmentId localSegmentId     = aContext.getLocalNode().getSegmentId();
                    CSegmentId remoteSegmentId = remoteNode.getSegmentId();

                    if (!localSegmentId.equals(remoteSegmentId)) {
                        // then fill it from remote info
                        sgmtid      = remoteSegmentId;
                        nid         = new CNodeId(nid.getId());
                        isNewSender = true;
                    }
                }

                if (isNewSender) {
                    // apply node-id
                    CTargetAddress newSender = new CTargetAddress(sender.getTID(), sender.getNID(), nid, sgmtid);
                    env.setSender(newSender);
                }

                CRoutingHint routingHint = env.getRoutingHint();
                if (routingHint != null) {
                    // A hint carried by the envelope is stored before the client check below may
                    // overwrite the envelope's hint.
                    mDependencies.getRoutingHintRegistry().add(routingHint);
                }

                CNodeInfoDto senderInfo = mDependencies.getNodeInfoDatabase().getNodeInfo(remoteNode);
                // Senders known as clients in the node info database get a fresh hint from the
                // remote node to the local node id, replacing any hint that arrived with the
                // message.
                if ((senderInfo != null) && senderInfo.isClient()) {
                    // routing hint back to the client
                    env.setRoutingHint(new CRoutingHint(remoteNode, CNodeId.getLocal()));
                }

                LOG_MSG.trace("Transport: Got Msg {}, size={} bytes", env.getInstanceId(), aPacket.size());

                // The remote node's segment decides the path: a non-local segment goes through the
                // bridge head, a local one goes to the local agent.
                if (!remoteNode.getSegmentId().isLocal()) {
                    // send over the bridge
                    aContext.sendToBridgeHead(remoteNode, msg);
                } else {
                    // send directly to local agent
                    aContext.sendToLocal(msg);
                }
            } catch (Exception e) {
                // On any failure while completing or delivering the message, it is unblocked and
                // returned through the central sender; a failure there is only logged.
                LOG.error("Error handling incoming Message: {}", msg);
                try {
                    IMessageSender senderService = aContext.getCentralSender();

                    // unblock
                    msg.getEnvelope().setBlocked(false);
                    senderService.sendBack(msg);
                } catch (CException e1) {
                    LOG.error("Error send back incoming Message: {}", msg);
                }
            }
        }
        return false;
    }

    @Override
    @NotNull
    public EPacketType getType() {
        return EPacketType.MESSAGE;
    }
}
