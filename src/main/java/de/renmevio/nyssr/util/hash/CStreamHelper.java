package de.renmevio.nyssr.util.hash;

import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Helper class to stream values to a {@link DataOutput} and collect them as a byte array.
 */
public final class CStreamHelper {

    /**
     * Collects everything written into an in-memory buffer. Call getByteArray after the last
     * append, since it flushes and closes the stream.
     */
    private final ByteArrayOutputStream mBaos;
    private final DataOutputStream mDos;

    public CStreamHelper() {
        mBaos = new ByteArrayOutputStream();
        mDos = new DataOutputStream(mBaos);
    }

    public CStreamHelper append(final boolean aValue) throws IOException {
        mDos.writeBoolean(aValue);
        return this;
    }

    public CStreamHelper append(final byte aValue) throws IOException {
        mDos.writeByte(aValue);
        return this;
    }

    public CStreamHelper append(final byte[] aValue) throws IOException {
        // Arrays, strings and UUIDs use the formats of the CUtil helpers, not of DataOutput; read
        // them back with the matching helpers.
        CUtilByteArray.toStream(mDos, aValue);
        return this;
    }

    public CStreamHelper append(final char aValue) throws IOException {
        // Primitives are written big-endian with fixed sizes: char 2, int 4, long and double 8
        // bytes.
        mDos.writeChar(aValue);
        return this;
    }

    public CStreamHelper append(final double aValue) throws IOException {
        mDos.writeDouble(aValue);
        return this;
    }

    public CStreamHelper append(final float aValue) throws IOException {
        mDos.writeFloat(aValue);
        return this;
    }

    public CStreamHelper append(final int aValue) throws IOException {
        mDos.writeInt(aValue);
        return this;
    }

    public CStreamHelper append(final long aValue) throws IOException {
        mDos.writeLong(aValue);
        return this;
    }

    public CStreamHelper append(final short aValue) throws IOException {
        mDos.writeShort(aValue);
        return this;
    }

    public CStreamHelper append(final String aValue) throws IOException {
        CUtilString.toStream(mDos, aValue);
        return this;
    }

    public CStreamHelper append(final UUID aValue) throws IOException {
        CUtilUuid.toStream(mDos, aValue);
        return this;
    }

    public byte[] getByteArray() throws IOException {
        mDos.flush();
        mDos.close();
        return mBaos.toByteArray();
    }

    /**
     * Writes made through this stream land in the same buffer, in call order with the appends.
     */
    public DataOutput getStream() {
        return mDos;
    }

}
