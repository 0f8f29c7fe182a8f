/*
 * A packet consumer that claims the UNKNOWN packet type and discards every packet it receives. It
 * declares IPacketConsumerRegistry as a dependency, registers itself there on activation and
 * deregisters on deactivation. Once registered, UNKNOWN packets passed to the registry's consume
 * reach it instead of failing with an unsupported-type error, unless another consumer registered
 * that type first.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.simple;

import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketContext;
import de.renmevio.nyssr.network.packets.IPacketTypeConsumer;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

final class CPacketConsumerSimple implements IPacketTypeConsumer, IService
{
    CPacketConsumerSimple()
    {
        /* EMPTY */
    }
    public static void getDependencies(IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(IPacketConsumerRegistry.class);
    }
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry)
    {
        IPacketConsumerRegistry packetConsumerRegistry = aServiceRegistry.getService(IPacketConsumerRegistry.class);
        // Activation relies on the registry already being present; this check is made only when
        // assertions are enabled.
        assert (packetConsumerRegistry != null);

        packetConsumerRegistry.registerPacketConsumer(this);
    }
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        IPacketConsumerRegistry packetConsumerRegistry = aServiceRegistry.getService(IPacketConsumerRegistry.class);
        // Unlike activation, this tolerates a registry that is already gone, so deactivation still
        // completes if the registry has been removed.
        if (packetConsumerRegistry != null) { packetConsumerRegistry.deregisterPacketConsumer(this); }
    }
    @Override
    @NotNull
    public EPacketType getType()
    {
        return EPacketType.UNKNOWN;
    }
    @Override
    public void consumePacket(@NotNull IPacketContext aContext, @NotNull IPacket aPacket)
    {
        /* EMPTY */
    }
}
