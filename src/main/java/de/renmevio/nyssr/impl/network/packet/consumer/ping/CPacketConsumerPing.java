/*
 * Handles PING packets. A ping that is not an answer is replied to by building a new ping packet
 * from its send time and handing it to the transport layer. An answer is logged with its elapsed
 * time and reported as a router ping record to the context's ping target, if one is set. The
 * consumer registers and deregisters itself with the packet consumer registry in activate and
 * deactivate.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.ping;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.packet.factory.ping.CPacketPing;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketContext;
import de.renmevio.nyssr.network.packets.IPacketFactory;
import de.renmevio.nyssr.network.packets.IPacketTypeConsumer;
import de.renmevio.nyssr.network.records.CRecordNetworkRouterPing;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

final class CPacketConsumerPing implements IPacketTypeConsumer, IService {
    private static final ILogger LOG_PACKET    = CLoggerFactory.getLogger("network.ping");

    public static void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPacketConsumerRegistry.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        IPacketConsumerRegistry packetConsumerRegistry = aServiceRegistry.getService(IPacketConsumerRegistry.class);
        // Activation expects the registry declared in getDependencies to be present, whereas
        // deactivation tolerates a missing registry.
        assert packetConsumerRegistry != null;

        packetConsumerRegistry.registerPacketConsumer(this);
    }

    @Override
    public void consumePacket(@NotNull IPacketContext aContext, @NotNull IPacket aPacket) throws CException {
        final CPacketPing packet = (CPacketPing)aPacket;

        if (!packet.isAnswer()) {
            sendPing(aContext, packet.getTimeSend());
        } else {
            // The logged value is the current System.nanoTime minus the packet's send time; for
            // example, 5,000,000 minus 3,000,000 gives 2,000,000 nanos.
            LOG_PACKET.trace("In: Ping Answer: {} nanos", System.nanoTime() - packet.getTimeSend());
            incomingPingForTransport(aContext, packet.getTimeSend());
        }
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        IPacketConsumerRegistry packetConsumerRegistry = aServiceRegistry.getService(IPacketConsumerRegistry.class);
        if (packetConsumerRegistry != null) {
            packetConsumerRegistry.deregisterPacketConsumer(this);
        }
    }

    @Override
    @NotNull
    public EPacketType getType() {
        return EPacketType.PING;
    }

    private void incomingPingForTransport(IPacketContext aContext, Long aTime)
        throws CException {
        CTargetAddress address = aContext.getPingTargetAddress();
        // No notification is sent when the context has no ping target address.
        if (address != null) {
            // notify the ping target
            CEnvelope env = CEnvelope.forSingleTarget(address);
            CRecord rec = CRecordNetworkRouterPing.create();
            CRecordNetworkRouterPing.setTimestamp(rec, aTime);
            aContext.getTarget().sendNotification(env, rec);
        }
    }

    private void sendPing(IPacketContext aContext, long aTime)
        throws CException {
        IPacketFactory factory = aContext.getPacketFactoryRegistry().getPacketFactory(EPacketType.PING);
        // Without a registered PING factory the request goes unanswered.
        if (factory != null) {
            // A send time of zero is passed as null, so the factory receives no time; any other
            // value is boxed and passed on.
            IPacket pp = factory.fromObject(aTime == 0 ? null : aTime);
            pp.pack();
            aContext.sendPacketToTransportLayer(pp, false);
        }
    }

}
