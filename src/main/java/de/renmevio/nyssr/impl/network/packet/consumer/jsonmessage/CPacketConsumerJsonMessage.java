/*
 * Handles incoming JSON_MESSAGE packets by either forwarding them to another transport or
 * unpacking them into a message and delivering it. consumePacket decides between forwarding and
 * reading. finishedReading fills in a missing sender node or segment id from the remote node,
 * replaces a transport-level receiver with the local target address and records routing hints. It
 * then passes the message to a bridge head or to local delivery. Dependencies come from the
 * IDependencies object supplied at construction, and activation registers this consumer with the
 * packet consumer registry.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.jsonmessage;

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

import org.jetbrains.annotations.NotNull;

final class CPacketConsumerJsonMessage implements IPacketTypeConsumer, IService {
    // == Fields ==
    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketConsumerJsonMessage.class);

    /**
     * Supplied by the package starter, whose getters return services it looked up before
     * constructing this consumer.
     */
    private final IDependencies mDependencies;



    // == Methods ==
    public CPacketConsumerJsonMessage(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }


    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        // Registration goes through the injected registry; the service registry argument is not
        // used.
        mDependencies.getPacketConsumerRegistry().registerPacketConsumer(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        mDependencies.getPacketConsumerRegistry().deregisterPacketConsumer(this);
    }


    @Override
    public void consumePacket(@NotNull IPacketContext aContext, @NotNull IPacket aPacket) throws CException {
        CNodeAddress localNode = aContext.getLocalNode();

        IPacketMessage packet = (IPacketMessage) aPacket;
        CNodeAddress source = packet.getSource();
        CNodeAddress destination = packet.getDestination();

        // A packet is forwarded only when all three conditions hold: the destination is valid, it
        // is not this node, and the source lies in the local segment. For example, a packet for
        // another node that comes from a remote segment is read here instead.
        if (CNodeAddress.isValid(destination) && !localNode.equals(destination) && source.getSegmentId().isLocal()) {
            // forward
            aContext.forwardPacketToOtherTransport(packet);
        } else {
            // read
            try {
                // unpack and finish read (build message)
                packet.unpack();
                finishedReading(aContext, packet);
            } catch (CException e) {
                // INVALID_AES_KEY, raised by the AES builder when no session key exists, is not
                // passed on. The packet is not processed further, and the router is asked to renew
                // the source node's record.
                if (e.getCode() == CResultCode.INVALID_AES_KEY) {
                    // renew
                    CNodeAddress remoteNode = packet.getSource();
                    aContext.getDependencies().getRouter().renewNodeRecord(remoteNode);
                } else {
                    throw e;
                }
            } catch (Exception e) {
                // Any other exception is wrapped; a CException with a different code is rethrown
                // unchanged above.
                throw new CException(e);
            }
        }
    }

    /**
     * Delivers the unpacked message. A packet without a message is ignored. Any failure during
     * delivery is caught, and the message is sent back instead of the error being propagated.
     */
    private boolean finishedReading(
            @NotNull IPacketContext aContext,
            @NotNull IPacketMessage aPacket
    ) {
        boolean result = false;

        // we expect to have a message
        CMessage msg = aPacket.getMessage();
        if (msg != null) {
            CEnvelope env = msg.getEnvelope();

            CTargetAddress receiver = env.getReceiver();
            CTargetAddress sender = env.getSender();

            CNodeAddress remoteNode = aContext.getRemoteNode();

            try {
                // update receiver
                IId TID = receiver.getTID();
                // A receiver addressed with the well-known transport TID is replaced by the
                // context's own target address.
                if (CWellKnownTID.TRANSPORT.equals(TID)) {
                    CTargetAddress myAddress = aContext
                            .getTarget()
                            .getAddress();
                    env.setReceiver(myAddress);
                }

                // update sender
                boolean isNewSender = false;
                CNodeId nodeId = sender.getNodeId();
                // An invalid sender node id is taken from the remote node that delivered the
                // packet.
                if (!nodeId.isValid()) {
                    nodeId = remoteNode.getNodeId();
                    isNewSender = true;
                }
                CSegmentId segmentId = sender.getSegmentId();
                // An invalid sender segment id is filled in only when the remote node lies in a
                // different segment than the local node. In that case the node id is also rebuilt
                // from its raw id. With equal segments the sender keeps its invalid segment id.
                if (!segmentId.isValid()) {
                    CSegmentId localSegmentId = aContext.getLocalNode().getSegmentId();
                    CSegmentId remoteSegmentId = remoteNode.getSegmentId();
                    if (!localSegmentId.equals(remoteSegmentId)) {
                        segmentId = remoteSegmentId;
                        nodeId = new CNodeId(nodeId.getId());
                        isNewSender = true;
                    }
                }
                // The sender address is rebuilt only when one of its fields changed, and it keeps
                // the original TID and NID.
                if (isNewSender) {
                    sender = new CTargetAddress(sender.getTID(), sender.getNID(), nodeId, segmentId);
                    msg.getEnvelope().setSender(sender);
                }

                // save new hint
                CRoutingHint routingHint = env.getRoutingHint();
                if (routingHint != null) {
                    // The hint carried in the envelope is stored before the code below may replace
                    // it.
                    mDependencies.getRoutingHintRegistry().add(routingHint);
                }

                // update routing hints
                CNodeInfoDto senderInfo = mDependencies.getNodeInfoDatabase().getNodeInfo(remoteNode);
                if (senderInfo != null) {
                    // For a client sender, the envelope's hint is replaced by one pointing to the
                    // remote node and the local node id. Senders unknown to the node info database
                    // keep their hint.
                    if (senderInfo.isClient()) {
                        env.setRoutingHint(new CRoutingHint(remoteNode, CNodeId.getLocal()));
                    }
                }

                // send to bridge head or local
                if (!remoteNode.getSegmentId().isLocal()) {
                    aContext.sendToBridgeHead(remoteNode, msg);
                } else {
                    aContext.sendToLocal(msg);
                }
            } catch (Exception e) {
                LOG.error("Error handling incoming Message: {}", msg);
                try {
                    IMessageSender senderService = aContext.getCentralSender();
                    // The message is unblocked and returned through the central sender. If that
                    // also fails, only a log entry remains, and no exception leaves this method.
                    msg.getEnvelope().setBlocked(false);
                    senderService.sendBack(msg);
                } catch (CException sendBackException) {
                    LOG.error("Error send back incoming Message: {}", msg);
                }
            }
        }

        return result;
    }

    @Override
    @NotNull
    public EPacketType getType() {
        return EPacketType.JSON_MESSAGE;
    }
}
