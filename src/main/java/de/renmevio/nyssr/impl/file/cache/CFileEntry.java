/*
 * Holds one cached file: its hash, its type string and its content bytes. Equality, hashCode and
 * toString use only the hash, so two entries with the same hash but different content count as
 * equal. getBytes returns the stored array itself, so chunk writes through it change the entry in
 * place.
 */
package de.renmevio.nyssr.impl.file.cache;

import de.renmevio.nyssr.file.cache.ICachedFile;

public class CFileEntry implements ICachedFile {

    private final byte[] mBytes;
    private final String mFileHashBase64;
    private final String mType;

    /**
     * Allocates a zero-filled buffer of aSize bytes, which storePartOfFile can then fill chunk by
     * chunk at given positions.
     */
    public CFileEntry(final String aFileHashBase64, final String aType, final int aSize) {
        mFileHashBase64 = aFileHashBase64;
        mType = aType;
        mBytes = new byte[aSize];
    }

    public CFileEntry(final String aFileHashBase64, final String aType, final byte[] aBytes) {
        mFileHashBase64 = aFileHashBase64;
        mType = aType;
        mBytes = aBytes;
    }

    @Override
    public boolean equals(final Object aOther) {
        if (this == aOther)
            return true;
        if (aOther == null || getClass() != aOther.getClass())
            return false;
        final CFileEntry that = (CFileEntry) aOther;
        return mFileHashBase64.equals(that.mFileHashBase64);
    }

    @Override
    public byte[] getBytes() {
        return mBytes;
    }

    @Override
    public String getHash() {
        return mFileHashBase64;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        return mFileHashBase64.hashCode();
    }

    public int size() {
        return mBytes.length;
    }

    @Override
    public String toString() {
        return mFileHashBase64;
    }
}
