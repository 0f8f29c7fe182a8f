/*
 * Static helpers for the file store. They fill the records that describe a stored file or request
 * one chunk of it, hash a file's content as Base32 MD5 text, and map a relative path to a file
 * below a base directory. rename moves a file into the store's indexed-files directory under the
 * name built by getFile, then sets its timestamps. Every path from getFile goes through
 * resolveInBase, which throws IllegalArgumentException for a path that leaves the base; rename
 * catches that and returns null.
 */
package de.renmevio.nyssr.file.store.common;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreGetChunk;
import de.renmevio.nyssr.impl.file.store.service.IFileStore;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.hash.CMd5;
import de.renmevio.nyssr.util.hash.CUtilMd5;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.time.Instant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static de.renmevio.nyssr.impl.file.store.CFileStoreConstants.HASH_DELIMITER;
import static de.renmevio.nyssr.impl.file.store.CFileStoreConstants.TEMP_FILE_EXTENSION;

public class CUtilFileStore {
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilFileStore.class);

    private CUtilFileStore() {
        // no instances
    }

    @NotNull
    public static CRecord createRecordGetChunk(
            @NotNull String aHash,
            long aFileLength,
            long aWritePosition,
            int aChunkSize) throws CException {
        CRecord record = CRecordFileStoreGetChunk.create();
        CRecordFileStoreGetChunk.setHash(record, aHash);
        // The last chunk is clamped to the bytes that are left. For example, length 25,000,
        // position 20,000 and chunk size 10,000 give min(10,000, 5,000) = 5,000. The minimum is
        // never larger than aChunkSize, so the int cast cannot exceed it.
        int size = (int) Math.min(aChunkSize, aFileLength - aWritePosition);
        CRecordFileStoreGetChunk.setChunkLength(record, size);
        CRecordFileStoreGetChunk.setChunkPosition(record, aWritePosition);
        return record;
    }

    @Nullable
    public static String calcHash(@NotNull File aFile) {
        String result = null;

        // calculate hash
        CMd5 md5 = CUtilMd5.calculate(aFile, null);
        // A null MD5 result is passed on as null; the directory scanner logs such a file and skips
        // it.
        if (md5 != null) {
            result = md5.toBase32();
        }
        return result;
    }

    /**
     * Creates a fresh file record and fills it through the overload below.
     */
    @NotNull
    public static CRecord fileToRecord(
            String aHash,
            String aPath,
            long aLength,
            Instant aTimeOfCreation,
            Instant aTimeOfLastModification) throws CException {
        CRecord record = CRecordFileStoreFile.create();
        return fileToRecord(record, aHash, aPath, aLength, aTimeOfCreation, aTimeOfLastModification);
    }

    /**
     * Writes the five fields into the given record and returns that same instance, so a caller can
     * reuse a record.
     */
    @NotNull
    public static CRecord fileToRecord(
            @NotNull CRecord aRecord,
            @NotNull String aHash,
            @NotNull String aPath,
            long aLength,
            @NotNull Instant aTimeOfCreation,
            @NotNull Instant aTimeOfLastModification) throws CException {
        CRecordFileStoreFile.setHash(aRecord, aHash);
        CRecordFileStoreFile.setPath(aRecord, aPath);
        CRecordFileStoreFile.setFileLength(aRecord, aLength);
        CRecordFileStoreFile.setTimeOfCreation(aRecord, aTimeOfCreation);
        CRecordFileStoreFile.setTimeOfLastModification(aRecord, aTimeOfLastModification);
        return aRecord;
    }

    /**
     * Returns the moved file, or null in any of these cases: the source is missing, the store has
     * no indexed-files directory, the name leaves that directory, the parent directories cannot be
     * created, or the move throws IOException.
     */
    public static File rename(
            @NotNull IFileStore mFileStore,
            @NotNull File aFile,
            @NotNull String aRelativePath,
            @NotNull String aHash,
            @NotNull FileTime aTimeOfCreation,
            @NotNull FileTime aTimeOfLastModification) {
        File result = null;

        Path basePath = mFileStore.getDirectoryForIndexedFiles();
        if ((aFile.exists()) && (basePath != null)) {
            File destFile;
            try {
                // A final, non-temp name carries the hash suffix unless the hash is empty.
                destFile = getFile(basePath, aRelativePath, false, aHash);
            } catch (IllegalArgumentException e) {
                return result;
            }
            File destDir = destFile.getParentFile();
            if (!CUtilFile.createDirectories(destDir)) {
                return result;
            }
            try {
                // REPLACE_EXISTING overwrites a file already stored under the same name and hash;
                // result is set only after both timestamps were applied.
                Files.move(aFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                CUtilFile.setCreationTime(destFile, aTimeOfCreation);
                CUtilFile.setLastModifiedTime(destFile, aTimeOfLastModification);
                result = destFile;
            } catch (IOException ignore) {
                // move failed, result stays null
            }
        }
        return result;
    }

    /**
     * Temp files get the temp extension and ignore the hash. Other files get the delimiter plus
     * hash, so "docs/a.txt" with hash H becomes "docs/a.txt._32_H"; with an empty hash the name
     * stays unchanged.
     */
    @NotNull
    public static File getFile(
            @NotNull Path aBasePath,
            @NotNull String aRelativePath,
            boolean aIsTempFile,
            @Nullable String aHash) {
        File result;

        if (aIsTempFile) {
            result = resolveInBase(aBasePath, aRelativePath + TEMP_FILE_EXTENSION);
        } else {
            if (CUtilString.isEmpty(aHash)) {
                result = resolveInBase(aBasePath, aRelativePath);
            } else {
                result = resolveInBase(aBasePath, aRelativePath + HASH_DELIMITER + aHash);
            }
        }
        return result;
    }

    @NotNull
    private static File resolveInBase(@NotNull Path aBasePath, @NotNull String aRelativePath) {
        // Both paths are made absolute and normalized, so ".." is resolved before the check. For
        // example, base /data with "../etc/x" gives /etc/x and is rejected. Path.startsWith
        // compares whole name elements, so /data2 is not inside /data.
        Path base = aBasePath.toAbsolutePath().normalize();
        Path resolved = base.resolve(aRelativePath).normalize();
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException("Path is outside of the base directory: " + aRelativePath);
        }
        return aBasePath.resolve(aRelativePath).toFile();
    }
}
