package de.renmevio.nyssr.network.packets;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;

/**
 * One layer of a message packet (message, zip, AES), named by the character of the builder
 * sequence.
 */
public interface IPacketBuilder
{
    char getType();

    void pack(IPacket aPacket, CNodeInfoDto aNodeInfo) throws CException;

    void unpack(IPacket aPacket, CNodeInfoDto aNodeInfo) throws CException;
}
