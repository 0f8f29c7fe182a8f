package de.renmevio.nyssr.network.packets;

import de.renmevio.nyssr.exception.CException;

/**
 * The packet consumers by packet type; consume hands an incoming packet to the consumer of its
 * type.
 */
public interface IPacketConsumerRegistry
{
    void registerPacketConsumer(IPacketTypeConsumer aConsumer);

    void deregisterPacketConsumer(IPacketTypeConsumer aConsumer);

    void consume(IPacketContext aContext, IPacket aPacket) throws CException;
}
