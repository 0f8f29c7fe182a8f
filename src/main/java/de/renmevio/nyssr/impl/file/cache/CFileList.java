/*
 * Holds the hash-to-entry map behind every CFileCache operation. Each map access is synchronized
 * on the map itself, and logging happens after the lock is released. add never replaces an entry,
 * and get returns null for an invalid hash without touching the map. storePartOfFile copies a
 * chunk into an existing entry's buffer after a bounds check.
 */
package de.renmevio.nyssr.impl.file.cache;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.file.cache.ICachedFile;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFileList {

    private static final ILogger LOG = CLoggerFactory.getLogger(CFileList.class);
    private final Map<String, CFileEntry> mFiles = new HashMap<>();

    boolean add(final @NotNull CFileEntry aEntry) {
        boolean result = false;
        final String hash = aEntry.getHash();
        synchronized (mFiles) {
            // The first insert wins: a second add with the same hash leaves the original entry in
            // place and returns false.
            if (!mFiles.containsKey(hash)) {
                mFiles.put(aEntry.getHash(), aEntry);
                result = true;
            }
        }
        if (result) {
            LOG.debug("Cached File {} added.", hash);
        }
        return result;
    }

    void clear() {
        LOG.debug("Clear File Cache.");
        synchronized (mFiles) {
            mFiles.clear();
        }
    }

    @Nullable CFileEntry get(final @Nullable String aHash) {
        // A hash rejected by CUtilString.isValid returns null without a map lookup.
        if (CUtilString.isValid(aHash)) {
            final CFileEntry entry;
            synchronized (mFiles) {
                entry = mFiles.get(aHash);
            }
            return entry;
        } else {
            return null;
        }
    }

    ICachedFile remove(String aHash) {
        final CFileEntry removed;
        synchronized (mFiles) {
            removed = mFiles.remove(aHash);
        }
        if (removed != null) {
            LOG.debug("Cached File {} removed.", aHash);
        }
        return removed;
    }

    int size() {
        final int size;
        synchronized (mFiles) {
            size = mFiles.size();
        }
        return size;
    }

    void storePartOfFile(final @NotNull String aHash, final @NotNull String aFileType, final byte @NotNull [] aBytes, final long aPosition) throws CException {
        CFileEntry entry = get(aHash);
        if (entry == null) {
            // A missing entry is reported through logAndThrow with the given code and message.
            CExceptionLogger.logAndThrow(this, 2202, "File {0} not found.", aHash);
        }
        long size = entry.size();
        // Example: a 10-byte entry accepts a 4-byte chunk at position 6 (maxPos 10), but rejects
        // it at position 7 (maxPos 11) or at position -1.
        long maxPos = aPosition + aBytes.length;
        if ((aPosition < 0) || (maxPos > size)) {
            CExceptionLogger.logAndThrow(this, 22, "Position {0} out of range, file {1} has {2} bytes.", aPosition, aHash, size);
        }
        LOG.debug("File chunk added at position {} in file {}.", aPosition, aHash);
        byte[] bytes = entry.getBytes();
        // The cast to int cannot overflow here, because the check above keeps aPosition at or
        // below the array's int length.
        System.arraycopy(aBytes, 0, bytes, (int) aPosition, aBytes.length);
    }

    @Override
    public String toString() {
        // Reads the count under the lock, giving for example "3 Files".
        return size() + " Files";
    }
}
