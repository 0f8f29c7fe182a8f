package de.renmevio.nyssr.network.packets;

import de.renmevio.nyssr.exception.CException;

/**
 * Handles the incoming packets of one type.
 */
public interface IPacketTypeConsumer
{
    EPacketType getType();

    void consumePacket(IPacketContext aContext, IPacket aPacket) throws CException;
}
