package de.renmevio.nyssr.util.hash;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps the bytes of a hash whose algorithm is unknown. update, digest and setDigest ignore their
 * input, so the bytes never change.
 */
public final class CHashUnknown extends CAbstractHash implements IDigest {

    public CHashUnknown(final EHashType aType, final byte[] aDigest) {
        // A null digest always gets type EMPTY, matching what toStream writes for it.
        super(aDigest == null ? EHashType.EMPTY : aType, aDigest, "?");
    }

    @Override
    public void digest() {
        // Nothing to do. Could not change data of a unknown hash.
    }

    @Override
    public byte[] getByteArrayWithHeader() {
        final int streamedLength = getStreamedLength();
        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream(streamedLength);
                DataOutputStream dataStream = new DataOutputStream(byteStream);) {
            toStream(dataStream);
            dataStream.close();
            return byteStream.toByteArray();
        } catch (final IOException e) {
            // Not possible in ByteArrayOutputStream.
            return null;
        }
    }

    @Override
    public int getDigestLength() {
        // getHash returns a copy, so this is the stored length, or 0 when there is no digest.
        final byte[] hash = super.getHash();
        return hash == null ? 0 : hash.length;
    }

    @Override
    public void setDigest(final byte[] aDigest) {
        // Nothing to do. Could not change data of a unknown hash.
    }

    @Override
    public void update(final byte[] aData, final int aPosition, final int aLength) {
        // Nothing to do. Could not change data of a unknown hash.
    }

    @Override
    public String valueToString() {
        return toString();
    }
}
