package de.renmevio.nyssr.util.hash;

import de.renmevio.nyssr.util.CUtilByteArray;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Base class of hash values.<br>
 * <strong>This class is not thread-safe.</strong>
 *
 * @NotThreadSafe
 */
abstract class CAbstractHash implements IDigest {

    /**
     * Also used by CHashFactory.fromString to split the "algorithm:bytes" form that toString
     * produces.
     */
    static final String SEPARATOR_STRING = ":";
    private static final char SEPARATOR_CHAR = SEPARATOR_STRING.charAt(0);

    private final EHashType mType;
    private final String mAlgorithm;
    private byte[] mDigest;
    /**
     * Holds the toString result; storeDigest clears it whenever the digest changes.
     */
    private String mCachedString = null;

    CAbstractHash(final EHashType aType, final byte[] aDigest, final String aAlgorithm) {
        mType = aType;
        mDigest = aDigest;
        mAlgorithm = aAlgorithm;
    }

    @Override
    public IDigest copy() {
        return CHashFactory.fromByteArray(mType, mDigest);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CAbstractHash)) {
            return false;
        }
        final CAbstractHash other = (CAbstractHash) obj;
        if (mAlgorithm == null) {
            if (other.mAlgorithm != null) {
                return false;
            }
        } else if (!mAlgorithm.equals(other.mAlgorithm)) {
            return false;
        }
        return Arrays.equals(mDigest, other.mDigest);
    }

    @Override
    public String getAlgorithm() {
        return mAlgorithm;
    }

    @Override
    public byte[] getByteArray() {
        // Returns the stored array itself, so changes by the caller change this hash; getHash
        // returns a copy.
        return mDigest;
    }

    public byte[] getHash() {
        return mDigest == null ? null : mDigest.clone();
    }

    @Override
    public EHashType getHashType() {
        return mType;
    }

    @Override
    public int getStreamedLength() {
        // A null digest streams as a single type byte. Otherwise it is type byte + 2-byte length +
        // digest, e.g. 32 SHA-256 bytes give 35.
        if (mDigest == null) {
            return 1;
        }
        return 3 + mDigest.length;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + (mAlgorithm == null ? 0 : mAlgorithm.hashCode());
        result = prime * result + Arrays.hashCode(mDigest);
        return result;
    }

    void storeDigest(final byte[] aDigest) {
        mDigest = aDigest;
        // The cached string describes the old bytes, so drop it.
        mCachedString = null;
    }

    @Override
    public void toStream(@NotNull final DataOutput aStream) throws IOException {
        if (mDigest == null) {
            aStream.writeByte(EHashType.EMPTY.getValue());
        } else {
            aStream.writeByte(mType.getValue());
            // writeShort keeps only the low 16 bits of the length.
            aStream.writeShort(mDigest.length);
            aStream.write(mDigest);
        }
    }

    @Override
    public String toString() {
        if (mDigest == null) {
            // Output is "algorithm:bytes", built once and reused until the digest changes.
            return "null";
        }
        if (mCachedString == null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(getAlgorithm());
            sb.append(SEPARATOR_CHAR);
            final String bytes = CUtilByteArray.toString(mDigest, (char) 0, 0);
            sb.append(bytes);
            mCachedString = sb.toString();
        }
        return mCachedString;
    }

}
