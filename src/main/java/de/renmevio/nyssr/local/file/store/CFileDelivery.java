package de.renmevio.nyssr.local.file.store;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file delivery identified by its relative path.
 */
public class CFileDelivery {

    private final String mRelativePath;   //!< relative path within the data store of a file
    private final File   mFile;           //!< file that will be send or was received
    private final byte[] mByteArray;      //!< byte content to send or received content

    /**
     * Standard Ctor.
     *
     * @param aRelativePath relative path in the local data store
     * @param aFile         file that will be send or that will be received
     * @param aByteArray    byte content that is to send or was received, may be null
     */
    public CFileDelivery(@NotNull  final String aRelativePath,
                         @NotNull  final File   aFile,
                         final byte @Nullable [] aByteArray) {
        mRelativePath = aRelativePath;
        // The array is stored as given, not copied, so later changes by the caller show through
        // getByteArray.
        mByteArray    = aByteArray;
        mFile         = aFile;
    }

    /**
     * Getter Method of the file.
     * @return the file.
     */
    @NotNull public File getFile() {
        return mFile;
    }

    /**
     * Getter Method of the byte array containing the byte content to send or that was received.
     * @return the byte array, may be null.
     */
    public byte @Nullable [] getByteArray() {
        return mByteArray;
    }

    /**
     * Getter method of the relative path of the file that has send or received.
     * @return the relative path of the file.
     */
    @NotNull public String getRelativePath() {
        return mRelativePath;
    }

    /**
     * Equality uses only the relative path, so two deliveries for the same path with different
     * files or bytes count as equal, and a hash set keeps just one of them.
     */
    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) return true;
        if (aOther == null || getClass() != aOther.getClass()) return false;
        CFileDelivery that = (CFileDelivery) aOther;
        // Relies on the relative path being non-null; a null path throws here.
        return mRelativePath.equals(that.mRelativePath);
    }

    @Override
    public int hashCode() {
        // Hashes only the field that equals compares, so equal deliveries get the same hash.
        return Objects.hash(mRelativePath);
    }
}
