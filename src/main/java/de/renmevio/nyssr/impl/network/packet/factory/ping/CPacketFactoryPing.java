/*
 * Builds ping packets for the PING type, either from a Long timestamp or from fields read off a
 * stream.
 */
package de.renmevio.nyssr.impl.network.packet.factory.ping;

import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketFactory;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class CPacketFactoryPing implements IPacketFactory {

    @Override
    public IPacket fromObject(Object aObject) {
        final Long l = (Long) aObject;
        CPacketPing p;

        // No argument creates a request stamped with System.nanoTime. A Long, such as the time
        // taken from a received request, creates an answer that carries that time back. Any other
        // type fails the cast with a ClassCastException.
        if (l == null) {
            p = new CPacketPing(false, System.nanoTime());
        } else {
            p = new CPacketPing(true, l);
        }

        return p;
    }

    @Override
    public IPacket fromStream(@NotNull final DataInput aStream, final boolean aIsTest) throws IOException {
        // Reads the flag and then the time, in the same order in which CPacketPing.pack writes
        // them after the header and type.
        final boolean isAnswer = aStream.readBoolean();
        final long timeSend = aStream.readLong();

        return new CPacketPing(isAnswer, timeSend);
    }

    @Override
    public EPacketType getType() {
        return EPacketType.PING;
    }
}
