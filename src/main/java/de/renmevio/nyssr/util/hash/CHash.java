package de.renmevio.nyssr.util.hash;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilRandom;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Digest computed by a JCA MessageDigest: feed data with update(), then digest() stores the
 * result.
 */
public final class CHash extends CAbstractHash {

    private static final ILogger LOG = CLoggerFactory.getLogger(CHash.class);

    private MessageDigest mMessageDigest = null;

    public CHash() {
        // EMPTY has no MessageDigest, so update and digest do nothing and getDigestLength is 0.
        super(EHashType.EMPTY, null, "");
    }

    public CHash(final String aAlgorithm, final EHashType aType) throws NoSuchAlgorithmException {
        super(aType, null, aAlgorithm);
        // For EMPTY the algorithm is never looked up, so an empty name does not reach
        // MessageDigest.getInstance.
        if (aType != EHashType.EMPTY) {
            ensure();
        }
    }

    public CHash(final String aAlgorithm, final EHashType aType, final byte[] aHash) throws NoSuchAlgorithmException {
        super(aType, aHash, aAlgorithm);
        if (aType != EHashType.EMPTY) {
            ensure();
        }
    }

    /**
     * Return the string form of an MD5 digest.
     *
     * @param aMd5 digest to output as string.
     * @return the string.
     * @see CUtilMd5#getString(byte[])
     */
    @NotNull
    public static String getString(final byte[] aMd5) {
        return CUtilMd5.getString(aMd5);
    }

    @NotNull
    public static CHash random(final int aSize) throws NoSuchAlgorithmException {
        final byte[] data = CUtilByteArray.random(aSize);
        // aSize is only the amount of random input; the result is always a 48-byte SHA-384 digest.
        final CHash hash = new CHash("SHA-384", EHashType.SHA384);
        hash.update(data, 0, data.length);
        hash.digest();
        return hash;
    }

    /**
     * Create an array of random hashes.
     *
     * @param aSize length of the array.
     * @param aWithNullValues If {@code true} some items are null.
     * @return Array
     * @throws NoSuchAlgorithmException
     */
    @Contract(pure=true)
    @NotNull
    public static CHash[] randomArray(final int aSize, final boolean aWithNullValues) throws NoSuchAlgorithmException {
        final CHash[] arr = new CHash[aSize];
        for (int i = 0; i < aSize; i++) {
            // With aWithNullValues each slot stays null with about even odds; without it every
            // slot is filled.
            final boolean include = CUtilRandom.getRandom().nextBoolean();
            if (include || !aWithNullValues) {
                arr[i] = random(20);
            }
        }
        return arr;
    }

    @Override
    public void digest() {
        if (mMessageDigest != null) {
            // MessageDigest.digest also resets the engine, so the next update starts a new hash.
            storeDigest(mMessageDigest.digest());
        }
    }

    private void ensure() throws NoSuchAlgorithmException {
        if (mMessageDigest == null) {
            mMessageDigest = MessageDigest.getInstance(getAlgorithm());
        }
    }

    @Override
    public byte[] getByteArrayWithHeader() {
        // Buffer is presized to the exact streamed length.
        final int streamedLength = getStreamedLength();
        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream(streamedLength);
                DataOutputStream dataStream = new DataOutputStream(byteStream);) {
            toStream(dataStream);
            dataStream.close();
            return byteStream.toByteArray();
        } catch (final IOException e) {
            LOG.error("e, Exception on streaming the hash: {}");
            return null;
        }
    }

    @Override
    public int getDigestLength() {
        if (mMessageDigest != null) {
            return mMessageDigest.getDigestLength();
        }
        return 0;
    }

    @Override
    public void setDigest(final byte[] aDigest) {
        if (aDigest == null) {
            LOG.error("IHash({}).setDigest: Can't process a digest of null.", getAlgorithm());
            return;
        }
        // The length must match the algorithm, e.g. 32 bytes for SHA-256. Otherwise the stored
        // digest stays unchanged and the error is only logged.
        if (aDigest.length != getDigestLength()) {
            LOG.error("IHash({}).setDigest: Can't process a digest length of {}, need {} bytes.",
                    getAlgorithm(),
                    Integer.valueOf(aDigest.length),
                    Integer.valueOf(getDigestLength()));
            return;
        }
        storeDigest(aDigest);
    }

    @Override
    public void update(final byte[] aData, final int aPosition, final int aLength) {
        if (mMessageDigest != null) {
            mMessageDigest.update(aData, aPosition, aLength);
        }
    }

    @Override
    public String valueToString() {
        return toString();
    }

}
