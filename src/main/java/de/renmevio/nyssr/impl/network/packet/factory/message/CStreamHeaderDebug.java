/*
 * Holds the diagnostic part of a message packet, a sequence number and the nodes the packet
 * passed, and converts them to and from the packed bytes kept by CBasicStreamHeader. Outgoing
 * packets set the sequence number after construction and add hops later. pack encodes the fields
 * once and reuses the cached bytes until addHop clears them. Incoming headers start with packed
 * bytes, and unpack reads the fields back in the order pack wrote them.
 */
package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.files.CResourceHandler;
import de.renmevio.nyssr.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Debug header of a message packet.
 *
 */
final class CStreamHeaderDebug extends CBasicStreamHeader<CPacketMessage> {

    /**
     * Nodes in the order they were added; pack writes them in this order, and unpack appends the
     * decoded ones.
     */
    private final List<CNodeAddress> mHops = new ArrayList<>();
    private int mSequenceNumber;

    /**
     * Creates an instance.
     */
    CStreamHeaderDebug(CPacketMessage aOwner) {
        // No packed bytes exist yet, so the first pack call encodes the current fields.
        super(CConstantsStreamHeader.HEADER_TYPE_DEBUG, aOwner, null);
    }
    /**
     * Constructor to decode an incoming packet from a data stream.
     */
    CStreamHeaderDebug(CPacketMessage aOwner, byte[] aBytes) {
        // The fields keep their defaults until unpack decodes aBytes.
        super(CConstantsStreamHeader.HEADER_TYPE_DEBUG, aOwner, aBytes);
    }
    //------------------------------------------------------------------------------------------------------------------

    void addHop(CNodeAddress aHop) {
        mHops.add(aHop);
        // Dropping the cached bytes makes the next pack encode again, now including this hop.
        setPackedHeaderBytes(null);
    }
    //------------------------------------------------------------------------------------------------------------------

    int getSequenceNumber() {
        return mSequenceNumber;
    }

    void setSequenceNumber(int aSequenceNumber) {
        mSequenceNumber = aSequenceNumber;
    }
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void pack() {
        // In this class only addHop clears the cached bytes, so the encoding is rebuilt after a
        // hop is added.
        if (getPackedData() != null) {
            // no need to pack a second time
            return;
        }

        // Layout written is the sequence number, the hop count, then one address per hop, and
        // unpack must read in exactly this order; for example, number 5 with hops A and B is
        // written as 5, 2, A, B.
        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                // create an empty byte array stream
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                registerResource(dos);

                // message sequence number
                CPositiveInteger.toStream(dos, mSequenceNumber);

                // amount of hops sequence
                CPositiveInteger.toStream(dos, mHops.size());

                // hops sequence
                for (CNodeAddress node : mHops) {
                    CNodeAddress.toStream(dos, node);
                }

                // close the output stream before doing memory buffer access
                dos.close();

                return baos.toByteArray();
            }
        };
        CResult error = handler.run();
        // A failure is only logged, and the handler's result is stored as the packed bytes either
        // way.
        if (error != null) {
            handler.log();
        }
        byte[] result = handler.getResult();
        setPackedHeaderBytes(result);
    }
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Returns a string representation of this packet.
     * 
     * @return string representation of the compound.
     */
    @Override
    public String toString() {
        // Example: number 5 with hops A and B gives "no=5 hops=A,B"; without hops the result is
        // only "no=5".
        StringBuilder sb = new StringBuilder(120);
        sb.append("no=");
        sb.append(mSequenceNumber);

        // hops list
        if (mHops.size() > 0) {
            // The counter puts commas only between hops, never before the first.
            int i = 0;
            sb.append(" hops=");
            for (CNodeAddress hop : mHops) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(hop);
                i++;
            }
        }

        return sb.toString();
    }

    @Override
    public void unpack() {
        byte[] packedData = getPackedData();
        if (packedData == null) {
            // no packed data, nothing to unpack
            return;
        }

        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                // create a stream on the packed data
                ByteArrayInputStream bais = new ByteArrayInputStream(packedData);
                DataInputStream dis = new DataInputStream(bais);
                registerResource(dis);

                // message sequence number
                mSequenceNumber = CPositiveInteger.fromStream(dis);

                // decode amount of hops sequence
                int hopCount = CPositiveInteger.fromStream(dis);

                // decode hops sequence
                for (int i = 0; i < hopCount; i++) {
                    CNodeAddress node = CNodeAddress.fromStream(dis);
                    // Decoded hops are appended after any hops already in the list.
                    mHops.add(node);
                }

                // no return value
                return null;
            }
        };
        CResult error = handler.run();
        // A decode error is only logged, not thrown, and fields assigned before the failure keep
        // their values.
        if (error != null) {
            handler.log();
        }
    }
    //------------------------------------------------------------------------------------------------------------------
}
