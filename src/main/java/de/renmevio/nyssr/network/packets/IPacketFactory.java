package de.renmevio.nyssr.network.packets;

import java.io.DataInput;
import java.io.IOException;

/**
 * Creates the packets of one type, from an object to send or from the bytes after the packet
 * header and the type byte.
 */
public interface IPacketFactory
{
    IPacket fromObject(Object aObject);

    IPacket fromStream(DataInput aStream, boolean aIsTest) throws IOException;

    EPacketType getType();
}
