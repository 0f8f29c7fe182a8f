/*
 * Describes one stored file by hash, slash-normalized relative path, length and two timestamps. It
 * can also carry the File on disk or the content in memory, plus a registered flag. Identity is
 * path plus hash only, so the same content under two paths, or two versions at one path, stay
 * distinct entries in a CFileEntryList set. It converts to and from file store records through
 * CUtilFileStore and builds file-registry info records.
 */
package de.renmevio.nyssr.impl.file.store.database;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryFileInfo;
import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.io.File;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFileEntry {
    @NotNull
    private final String mRelativePath;
    private final long mFileLength;
    @NotNull
    private final FileTime mTimeOfCreation;
    @NotNull
    private final FileTime mTimeOfLastModification;
    @NotNull
    private final String mHash;
    /**
     * Stays null until setBytes is called; getChunkFromMemory reads chunks from it.
     */
    private byte[] mBytes;
    /**
     * Null for entries built by fromRecord until setFile binds them to disk.
     */
    private File mFile;
    /**
     * Starts false; CFileEntryList.hasUnregisteredFiles looks for entries still false.
     */
    private boolean mRegistered = false;

    public CFileEntry(
            @NotNull String aHash,
            @NotNull String aRelativePath,
            @Nullable File aFile,
            long aFileLength,
            @NotNull FileTime aTimeOfCreation,
            @NotNull FileTime aTimeOfLastModification) {
        mHash = aHash;
        // Normalized here so that path comparisons in CFileEntryList match regardless of separator
        // style.
        mRelativePath = CUtilPath.normalizeSlashesInPath(aRelativePath);
        mFileLength = aFileLength;
        mTimeOfCreation = aTimeOfCreation;
        mTimeOfLastModification = aTimeOfLastModification;
        mFile = aFile;
        mBytes = null;
    }

    @NotNull
    public String getRelativePath() {
        return mRelativePath;
    }

    @Nullable
    public File getFile() {
        return mFile;
    }

    public long getFileLength() {
        return mFileLength;
    }

    /**
     * Length, timestamps, file and bytes are ignored, so entries differing only there count as
     * equal and collapse in a HashSet.
     */
    @Override
    public boolean equals(Object aObject) {
        if (this == aObject) return true;
        if (aObject == null || getClass() != aObject.getClass()) return false;

        CFileEntry fileEntry = (CFileEntry) aObject;

        if (!mRelativePath.equals(fileEntry.mRelativePath)) return false;
        return Objects.equals(mHash, fileEntry.mHash);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, keeping the hash contract.
        int result = mRelativePath.hashCode();
        result = 31 * result + mHash.hashCode();
        return result;
    }

    /**
     * Returns the stored array itself, or null when none was set.
     */
    public byte[] getBytes() {
        return mBytes;
    }

    @NotNull
    public String getHash() {
        return mHash;
    }

    @NotNull
    public FileTime getTimeOfCreation() {
        return mTimeOfCreation;
    }

    @NotNull
    public FileTime getTimeOfLastModification() {
        return mTimeOfLastModification;
    }

    @NotNull
    public CRecord toRecord() throws CException {
        return CUtilFileStore.fileToRecord(
                mHash,
                mRelativePath,
                mFileLength,
                mTimeOfCreation.toInstant(),
                mTimeOfLastModification.toInstant());
    }

    @NotNull
    public CRecord toRecord(@NotNull CRecord aRecord) throws CException {
        return CUtilFileStore.fileToRecord(
                aRecord,
                mHash,
                mRelativePath,
                mFileLength,
                mTimeOfCreation.toInstant(),
                mTimeOfLastModification.toInstant());
    }

    public void setFile(@Nullable File aFile) {
        mFile = aFile;
    }

    @NotNull
    public static CFileEntry fromRecord(@NotNull CRecord aRecord) {
        // A missing path defaults to the empty string and a missing hash to null, so both cases
        // reach the CUtilCheck calls.
        String path = CRecordFileStoreFile.getPath(aRecord, "");
        CUtilCheck.checkEmptyString(path, "path is empty");
        String hash = CRecordFileStoreFile.getHash(aRecord, null);
        CUtilCheck.checkNotNull(hash, "hash is empty");
        // A missing length becomes 0.
        long fileLength = CRecordFileStoreFile.getFileLength(aRecord, 0L);

        // Missing timestamps are replaced by the current time, so converting the same record twice
        // can yield different times.
        Instant creationTime = CRecordFileStoreFile.getTimeOfCreation(aRecord, Instant.now());
        Instant modifiedTime = CRecordFileStoreFile.getTimeOfLastModification(aRecord, Instant.now());
        return new CFileEntry(
                hash,
                path,
                null,
                fileLength,
                FileTime.from(creationTime),
                FileTime.from(modifiedTime));
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public void setRegistered(boolean aRegistered) {
        mRegistered = aRegistered;
    }

    /**
     * Only path, hash, last modification time and the source address go into the info record;
     * length and creation time are left out.
     */
    public CRecord toFileInfoRecord(@NotNull CTargetAddress aAddress) throws CException {
        CRecord record = CRecordFileRegistryFileInfo.create();
        CRecordFileRegistryFileInfo.setPath(record, mRelativePath);
        CRecordFileRegistryFileInfo.setHash(record, mHash);
        CRecordFileRegistryFileInfo.setTimeOfLastModification(record, mTimeOfLastModification.toInstant());
        CRecordFileRegistryFileInfo.setSourceAddress(record, aAddress);
        return record;
    }

    public void setBytes(byte[] aBytes) {
        mBytes = aBytes;
    }

    @Override
    public String toString() {
        return "[path=" + mRelativePath
                + ",hash=" + mHash
                + ",length=" + mFileLength
                + ",created=" + mTimeOfCreation
                + ",modified=" + mTimeOfLastModification
                + "]";
    }

    /**
     * Returns null when no bytes are held or the range runs past the end. For example, with 100
     * bytes, position 90 and length 10 copies bytes 90 to 99, while position 95 and length 10
     * reaches 105 and returns null.
     */
    public byte[] getChunkFromMemory(long aPos, int aLength) {
        byte[] bytes = null;
        if ((mBytes != null ) && (aPos + aLength <= mBytes.length)) {
            bytes = Arrays.copyOfRange(mBytes, (int)aPos, (int)(aPos + aLength));
        }
        return bytes;
    }
}
