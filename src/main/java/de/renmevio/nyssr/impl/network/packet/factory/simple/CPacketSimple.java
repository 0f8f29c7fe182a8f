/*
 * Packet that wraps raw bytes as its payload under the UNKNOWN type.
 */
package de.renmevio.nyssr.impl.network.packet.factory.simple;

import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;

final class CPacketSimple implements IPacket {

    private final byte[] mPayload;

    CPacketSimple(final byte[] aPayload) {
        // Stores the array reference itself, so later changes the caller makes to the array show
        // in the payload.
        mPayload = aPayload;
    }

    @Override
    public byte[] getPayload() {
        return mPayload;
    }

    @Override
    public EPacketType getType() {
        return EPacketType.UNKNOWN;
    }

    /**
     * Nothing to pack, because the bytes given at construction are already the payload.
     */
    @Override
    public void pack() {

    }

    @Override
    public String toString() {
        return "SimplePacket:  length=" + mPayload.length;
    }
}
