/*
 * Serializes a byte payload into a length-prefixed block and reads it back for a CPacketMessage
 * owner, with the CBasicStreamHeader base holding the packed bytes. pack writes the payload length
 * through CPositiveInteger, then an Adler-32 checksum when mUseAdler is true, then the bytes, and
 * stores the block with setPackedHeaderBytes. unpack reads the same layout from getPackedData into
 * mPayload. Both do their stream work inside a CResourceHandler, which receives each opened stream
 * through registerResource and logs an error result. Set the payload before pack, and have packed
 * data before unpack.
 */
package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.files.CResourceHandler;
import de.renmevio.nyssr.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;

final class CStreamHeaderMessagePayload extends CBasicStreamHeader<CPacketMessage> {

    /**
     * Controls the checksum field in both directions at once. pack and unpack must agree on it,
     * because the four checksum bytes sit between the length and the payload.
     */
    private final boolean mUseAdler = false;
    private byte[] mPayload;

    /**
     * Takes already packed bytes, for the side that calls unpack.
     */
    CStreamHeaderMessagePayload(final CPacketMessage aOwner, final byte[] aBytes) {
        super(2, aOwner, aBytes);
    }

    /**
     * Starts without packed data, for the side that sets a payload and then calls pack.
     */
    CStreamHeaderMessagePayload(final CPacketMessage aOwner) {
        super(2, aOwner, null);
    }

    private int getAdler(final byte[] aData) {
        final Adler32 a32 = new Adler32();
        a32.update(aData, 0, aData.length);
        return (int) a32.getValue();
    }

    byte[] getPayload() {
        return mPayload;
    }

    void setPayload(final byte[] aPayload) {
        mPayload = aPayload;
    }

    @Override
    public void pack() {
        // Packing happens once. When packed bytes already exist, a later setPayload does not
        // change them.
        if (getPackedData() != null) {
            return;
        }

        final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {

            @Override
            protected byte[] doResourceHandling() throws Exception {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final DataOutputStream dos = new DataOutputStream(baos);
                registerResource(dos);

                // A null payload is written as length 0 with no bytes, and unpack turns that back
                // into a null payload.
                if (mPayload == null) {
                    CPositiveInteger.toStream(dos, 0);
                } else {
                    CPositiveInteger.toStream(dos, mPayload.length);
                    if (mUseAdler) {
                        final int adler = getAdler(mPayload);
                        dos.writeInt(adler);
                    }
                    dos.write(mPayload);
                }
                // Closing flushes the DataOutputStream, so baos holds every byte before
                // toByteArray copies it.
                dos.close();

                return baos.toByteArray();
            }
        };
        final CResult error = handler.run();
        if (error != null) {
            handler.log();
        }

        final byte[] result = handler.getResult();
        setPackedHeaderBytes(result);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(50);

        // Shows the payload length first; the packed size appears only while no payload is set,
        // e.g. before unpack has run.
        if (mPayload != null) {
            sb.append(" length=");
            sb.append(mPayload.length);
        } else {
            final byte[] packedData = getPackedData();
            if (packedData != null) {
                sb.append(" packedMessage=");
                sb.append(packedData.length);
            }
        }

        return sb.toString();
    }

    @Override
    public void unpack() {
        final byte[] packedData = getPackedData();
        if (packedData == null) {
            return;
        }

        final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {

            @Override
            protected byte[] doResourceHandling() throws Exception {
                final ByteArrayInputStream bais = new ByteArrayInputStream(packedData);
                final DataInputStream dis = new DataInputStream(bais);
                registerResource(dis);

                final int payloadSize = CPositiveInteger.fromStream(dis);
                // A length of 0 skips the read and falls through to null, so an empty payload
                // comes back as null rather than as an empty array.
                if (payloadSize > 0) {
                    int adlerHeader = 0;
                    if (mUseAdler) {
                        adlerHeader = dis.readInt();
                    }

                    // Rejects a declared length larger than the bytes left before allocating the
                    // array. For example, a length of 10 with 6 bytes remaining throws.
                    if (payloadSize > bais.available()) {
                        throw new IOException();
                    }

                    final byte[] data = new byte[payloadSize];
                    int read = 0;
                    // read may return fewer bytes than asked, so the loop continues until the
                    // array is full. A negative result means the stream ended early.
                    do {
                        final int result = dis.read(data, read, data.length - read);
                        if (result < 0) {
                            throw new IOException();
                        }

                        read += result;
                    } while (read < data.length);

                    if (!mUseAdler) {
                        return data;
                    }

                    final Adler32 a32 = new Adler32();
                    a32.update(data, 0, data.length);
                    int adler2 = (int) a32.getValue();

                    // On a checksum mismatch the code falls through to return null, so a corrupt
                    // payload reads as no payload.
                    if (adlerHeader == adler2) {
                        return data;
                    }
                }

                return null;
            }
        };
        final CResult error = handler.run();
        if (error != null) {
            handler.log();
        }

        mPayload = handler.getResult();
    }
}
