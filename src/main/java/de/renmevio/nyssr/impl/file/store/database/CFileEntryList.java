/*
 * Keeps file entries in a HashSet, where identity is path plus hash. Lookups by hash or path scan
 * linearly, and get prefers the hash when both are given.
 */
package de.renmevio.nyssr.impl.file.store.database;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.nio.file.attribute.FileTime;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFileEntryList {

    private final Set<CFileEntry> mEntries = new HashSet<>();

    public void add(@NotNull CFileEntry aEntry) {
        mEntries.add(aEntry);
    }

    /**
     * Removes only the first entry with that hash in set order. It returns right after the
     * removal, so iteration does not continue over the changed set.
     */
    public CFileEntry remove(@NotNull String aHash) {
        for (CFileEntry entry: mEntries) {
            if (CUtilString.equals(aHash, entry.getHash())) {
                mEntries.remove(entry);
                return entry;
            }
        }
        return null;
    }

    @Nullable
    public CFileEntry getByHash(@NotNull String aHash) {
        for (CFileEntry entry: mEntries) {
            if (CUtilString.equals(aHash, entry.getHash())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Among entries at the same path, returns the one with the oldest modification time. For
     * example, with times 100 and 200 the entry at 100 wins.
     */
    @Nullable
    public CFileEntry getByPath(@NotNull String aPath) {
        String path = CUtilPath.normalizeSlashesInPath(aPath);

        CFileEntry result = null;

        for (CFileEntry e: mEntries) {
            if (e.getRelativePath().equals(path)) {
                // Path is equal
                FileTime entryTime = e.getTimeOfLastModification();
                if ((result == null) || (entryTime.compareTo(result.getTimeOfLastModification()) < 0)) {
                    // currently we have no result --or-- the current entry is older than the previous
                    // found one. Then we take the current entry.
                    result = e;
                }
            }
        }

        return result;
    }

    public int size() {
        return mEntries.size();
    }

    public void traverse(Consumer<CFileEntry> aConsumer) {
        mEntries.forEach(aConsumer);
    }

    /**
     * Returns the live set, so changes through it affect this list.
     */
    public Iterable<CFileEntry> getFileList() {
        return mEntries;
    }

    boolean hasUnregisteredFiles() {
        for (CFileEntry fileEntry: mEntries) {
            if (! fileEntry.isRegistered()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A valid hash takes precedence, and the path is then ignored even if the hash lookup finds
     * nothing.
     */
    @Nullable
    public CFileEntry get(@Nullable String aPath, @Nullable String aHash) {
        if (CUtilString.isValid(aHash)) {
            return getByHash(aHash);
        } else if (CUtilString.isValid(aPath)) {
            return getByPath(aPath);
        } else {
            return null;
        }
    }
}
