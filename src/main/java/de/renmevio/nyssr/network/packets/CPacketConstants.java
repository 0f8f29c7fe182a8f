package de.renmevio.nyssr.network.packets;

/**
 * Constants of the packet wire format.
 */
public final class CPacketConstants
{
    /**
     * Marks the start of every packet; the packet type byte follows.
     */
    public static final byte[] PACKET_HEADER = { (byte)'N', (byte)'Y', (byte)'S', (byte)'R' };

    private CPacketConstants()
    {
    }
}
