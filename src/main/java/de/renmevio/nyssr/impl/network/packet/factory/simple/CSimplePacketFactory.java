/*
 * Factory for the UNKNOWN packet type that wraps a given byte array in a CPacketSimple.
 */
package de.renmevio.nyssr.impl.network.packet.factory.simple;

import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketFactory;

import java.io.DataInput;

import org.jetbrains.annotations.NotNull;

class CSimplePacketFactory implements IPacketFactory {

    @Override
    public IPacket fromObject(final Object aObject) {
        // The argument must be a byte array or null. Any other type fails with a
        // ClassCastException.
        final byte[] payload = (byte[]) aObject;

        return new CPacketSimple(payload);
    }

    @Override
    public IPacket fromStream(@NotNull final DataInput aStream, final boolean aIsTest) {
        // Reads nothing from the stream and returns a packet whose payload is null.
        return new CPacketSimple(null);
    }

    @Override
    public EPacketType getType() {
        return EPacketType.UNKNOWN;
    }
}
