/*
 * Keeps one packet consumer per packet type and dispatches incoming packets to it. Once activated
 * it is published under IPacketConsumerRegistry. Consumers register themselves by their type, and
 * consume looks up each packet's type and hands the packet to the matching consumer.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.registry;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketContext;
import de.renmevio.nyssr.network.packets.IPacketTypeConsumer;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class CPacketConsumerRegistry implements IPacketConsumerRegistry, IService
{
    /**
     * Keyed by the type each consumer reports from getType at the time it registers.
     */
    private final Map<EPacketType, IPacketTypeConsumer> mConsumers = new HashMap<>();

    CPacketConsumerRegistry()
    {
        /* EMPTY */
    }
    public static void getDependencies(IServiceDependencyList aDependencyList) {/* EMPTY */}
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.registerService(IPacketConsumerRegistry.class, this);
    }
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService(this);
    }
    @Override
    public void deregisterPacketConsumer(@NotNull IPacketTypeConsumer aConsumer)
    {
        EPacketType type = aConsumer.getType();
        // Removes the entry for the consumer's type, whichever consumer is stored under it.
        mConsumers.remove(type);
    }
    @Override
    public void registerPacketConsumer(@NotNull IPacketTypeConsumer aConsumer)
    {
        EPacketType type = aConsumer.getType();
        // The first registration wins: a second consumer for a type already present is ignored and
        // receives no packets.
        if (!mConsumers.containsKey(type)) { mConsumers.put(type, aConsumer); }
    }
    @Override
    public void consume(@NotNull IPacketContext aContext, @NotNull IPacket aPacket) throws CException
    {
        EPacketType type = aPacket.getType();
        IPacketTypeConsumer consumer = mConsumers.get(type);

        // A packet whose type has no consumer fails with NOT_SUPPORTED, and the message names the
        // type.
        if (consumer == null)  throw new CException(CResultCode.NOT_SUPPORTED).append("Unknown type ").append(type);
        consumer.consumePacket(aContext, aPacket);
    }
}
