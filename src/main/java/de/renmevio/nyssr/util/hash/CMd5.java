package de.renmevio.nyssr.util.hash;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.util.CUtilByteArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Fixed-size MD5 value of 16 bytes. getDigest hands out copies, so callers cannot change the
 * stored array through it.
 */
public final class CMd5 {

    private static final int LENGTH_IN_BITS = 128;
    /**
     * 128 bits / 8 = 16 bytes.
     */
    private static final int LENGTH_IN_BYTES = LENGTH_IN_BITS / 8;
    /**
     * The value from create(); isValid() is false for it because no byte is non-zero.
     */
    public static final CMd5 EMPTY = create();
    private final byte[] mDigest;

    private CMd5(final byte[] aDigest) {
        mDigest = aDigest;
    }

    public static CMd5 create() {
        final byte[] filled = CUtilByteArray.createFilled(LENGTH_IN_BYTES, (byte) 0);
        return new CMd5(filled);
    }

    public static CMd5 create(final byte[] aDigest) {
        CUtilCheck.checkNotNull(aDigest, "Hash is null.");
        // The length must be exactly 16. Bytes that CUtilMd5.isValid rejects give null instead of
        // an instance.
        CUtilCheck.checkTrue(aDigest.length == LENGTH_IN_BYTES, "Hash has wrong length.");
        if (CUtilMd5.isValid(aDigest)) {
            // The array is kept, not copied, so later changes by the caller show up here.
            return new CMd5(aDigest);
        }
        return null;
    }

    public static CMd5 createByData(final byte[] aData) {
        return CUtilMd5.calculate(aData);
    }

    public static CMd5 createByData(final byte[] aData, final byte[] aSalt) {
        return CUtilMd5.calculate(aData, aSalt);
    }

    @Contract("_ -> new")
    @NotNull
    public static CMd5 createByBase64(final String aBase64) {
        final byte[] decoded = CUtilMd5.fromBase64(aBase64);
        CUtilCheck.checkTrue(decoded.length == LENGTH_IN_BYTES, "Hash has wrong length.");
        return new CMd5(decoded);
    }

    public static CMd5 createByBase32(final String aBase32) {
        final byte[] decoded = CUtilBase32.decode(aBase32);
        CUtilCheck.checkNotNull(decoded, "Hash is null.");
        CUtilCheck.checkTrue(decoded.length == LENGTH_IN_BYTES, "Hash has wrong length.");
        return new CMd5(decoded);
    }

    @Contract("_ -> new")
    @NotNull
    public static CMd5 fromStream(@NotNull final DataInput aStream) throws IOException {
        final byte[] digest = new byte[LENGTH_IN_BYTES];
        // Reads exactly 16 raw bytes with no header; readFully throws EOFException if fewer
        // remain.
        aStream.readFully(digest);
        return new CMd5(digest);
    }

    /**
     * Get the length of a streamed MD5.
     *
     * @return Bytes.
     */
    public static int getStreamedLength() {
        // Just the 16 digest bytes, with no type or length prefix unlike IDigest.
        return LENGTH_IN_BYTES;
    }

    /**
     * Return the string form of a digest.
     *
     * @param aDigest Hash to output as String.
     * @return the string.
     * @see CUtilMd5#getString(byte[])
     */
    public static String getString(final byte[] aDigest) {
        return CUtilMd5.getString(aDigest);
    }

    @Override
    public boolean equals(final Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        // Exact class check; the class is final, so this equals an instanceof test.
        if (getClass() != aObj.getClass()) {
            return false;
        }
        final CMd5 other = (CMd5) aObj;
        return Arrays.equals(mDigest, other.mDigest);
    }

    public byte[] getDigest() {
        return mDigest.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(mDigest);
        return result;
    }

    public boolean isValid() {
        // Valid means at least one non-zero byte.
        for (final byte b : mDigest) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }

    public String toBase64() {
        return CUtilMd5.toBase64(mDigest);
    }

    public String toBase32() {
        return CUtilBase32.encode(mDigest);
    }

    public void toStream(@NotNull final DataOutput aStream) throws IOException {
        aStream.write(mDigest);
    }

    @Override
    public String toString() {
        return getString(mDigest);
    }

}
