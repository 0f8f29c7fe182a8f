package de.renmevio.nyssr.network.packets;

import de.renmevio.nyssr.exception.CException;

/**
 * A packet on the wire between two transports: its type and the bytes that pack() leaves.
 */
public interface IPacket
{
    byte[] getPayload();

    EPacketType getType();

    /**
     * Builds the wire bytes (packet header, type byte, content) that getPayload returns.
     */
    void pack() throws CException;
}
