package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.files.CResourceHandler;
import de.renmevio.nyssr.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Basic header of a message packet.
 *
 */
final class CStreamHeaderBasicMessage extends CBasicStreamHeader<CPacketMessage> {

    /**
     * These fields are filled either by the setters for outgoing packets or by unpack from
     * received bytes.
     */
    private CNodeAddress mSource;
    private CNodeAddress mDestination;
    private String mBuilderSequence;
    private EPriority mPriority;

    /**
     * Creates an outgoing message instance.
     */
    CStreamHeaderBasicMessage(CPacketMessage aOwner) {
        // No packed bytes yet. pack builds them from the fields.
        super(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE, aOwner, null);
    }
    /**
     * Constructor to decode an incoming packet from a data stream.
     */
    CStreamHeaderBasicMessage(CPacketMessage aOwner, byte[] aBytes) {
        // The bytes are stored undecoded. The fields stay null until unpack runs.
        super(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE, aOwner, aBytes);
    }
    //------------------------------------------------------------------------------------------------------------------

    String getBuilderSequence() {
        return mBuilderSequence;
    }

    void setBuilderSequence(String aSequence) {
        mBuilderSequence = aSequence;
    }
    //------------------------------------------------------------------------------------------------------------------

    CNodeAddress getDestination() {
        return mDestination;
    }

    void setDestination(CNodeAddress aDestination) {
        mDestination = aDestination;
    }
    //------------------------------------------------------------------------------------------------------------------

    EPriority getPriority() {
        return mPriority;
    }

    void setPriority(EPriority aPriority) {
        mPriority = aPriority;
    }
    //------------------------------------------------------------------------------------------------------------------

    CNodeAddress getSource() {
        return mSource;
    }

    void setSource(CNodeAddress aSource) {
        mSource = aSource;
    }
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void pack() {
        // Cached bytes are reused. The setters do not clear them, so field changes made after the
        // first pack are not written.
        if (getPackedData() != null) {
            // no need to pack a second time
            return;
        }

        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                // create an empty byte array stream
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                registerResource(dos);

                // Field order must match unpack: priority byte, builder sequence, destination,
                // source. writeUTF throws on a null sequence or one longer than 65535 encoded
                // bytes, and the handler only logs that.
                dos.writeByte(mPriority.getValue());
                dos.writeUTF(mBuilderSequence);
                CNodeAddress.toStream(dos, mDestination);
                CNodeAddress.toStream(dos, mSource);

                // close the output stream before doing memory buffer access
                dos.close();

                return baos.toByteArray();
            }
        };
        CResult error = handler.run();
        if (error != null) {
            // On error, only logging happens. The packed bytes are set to the handler's result.
            handler.log();
        }
        byte[] result = handler.getResult();
        setPackedHeaderBytes(result);
    }
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Removes the last character from the builder sequence, iff it is equal to a given layer type. The builder sequence
     * is a string containing the builder chain applied to the packet. Once a builder was successfully applied to a
     * packet, the corresponding character in the builder sequence can/should be removed.
     * 
     * @param aType Type of the packet builder for which the corresponding flag should be removed.
     */
    void removeBuilderFlag(char aType) {
        // Precondition: the sequence is non-empty. For an empty string, charAt(-1) throws
        // StringIndexOutOfBoundsException.
        int size = mBuilderSequence.length();

        // Only the last character is compared. With "ZC", 'C' leaves "Z", while 'Z' leaves "ZC"
        // unchanged.
        char charAt = mBuilderSequence.charAt(size - 1);
        if (charAt == aType) {
            // cut off last character
            mBuilderSequence = mBuilderSequence.substring(0, size - 1);
        }
    }
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Returns a string representation of this packet.
     * 
     * @return string representation of the compound.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(120);
        sb.append(getClass().getSimpleName());
        sb.append(": from ");
        sb.append(mSource);
        sb.append(" to ");
        sb.append(mDestination);
        sb.append(" ");

        // priority is shown only if the builder sequence contains 'M'
        if (mBuilderSequence.indexOf('M') >= 0) {
            sb.append(" prio=");
            sb.append(getPriority());
            sb.append(" ");
        }
        sb.append(mBuilderSequence);

        return sb.toString();
    }

    @Override
    public void unpack() {
        byte[] packedData = getPackedData();
        // Outgoing headers carry no bytes, so their fields set by the setters are kept.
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

                // Reads in the exact order pack writes. Any change to one must be mirrored in the
                // other.
                byte prio = dis.readByte();
                mPriority = EPriority.getSave(prio);
                mBuilderSequence = dis.readUTF();
                mDestination = CNodeAddress.fromStream(dis);
                mSource = CNodeAddress.fromStream(dis);

                return null;
            }
        };
        CResult error = handler.run();
        // A failed decode is logged and reported to the caller, so a partly read header is not used.
        if (error != null) {
            handler.log();
            throw new IllegalStateException("Failed to unpack message header: " + error);
        }
    }
}
