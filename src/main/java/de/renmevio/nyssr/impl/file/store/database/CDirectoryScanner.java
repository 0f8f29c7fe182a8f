/*
 * Walks a storage directory tree recursively and adds one CFileEntry per stored file to a
 * CFileEntryList. Files with the temp extension are deleted instead of listed. The hash is read
 * from the name suffix after HASH_DELIMITER, or otherwise computed from the content. A file whose
 * hash cannot be computed is logged and skipped.
 */
package de.renmevio.nyssr.impl.file.store.database;

import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;

import static de.renmevio.nyssr.impl.file.store.CFileStoreConstants.HASH_DELIMITER;
import static de.renmevio.nyssr.impl.file.store.CFileStoreConstants.TEMP_FILE_EXTENSION;

public class CDirectoryScanner {
    private static final ILogger LOG = CLoggerFactory.getLogger(CDirectoryScanner.class);

    private final Path mStorageDirectory;

    public CDirectoryScanner(@NotNull Path aStorageDirectory) {
        mStorageDirectory = aStorageDirectory;
    }

    /**
     * A missing storage directory leaves the list unchanged and raises no error.
     */
    public void scan(@NotNull CFileEntryList aList) {
        File dir = mStorageDirectory.toFile();
        if (dir.exists()) {
            LOG.debug("Scan directory {} for files.", dir);
            scan(dir, aList);
            LOG.debug("Okay: directory {} scanned.", dir);
        }
    }

    private void scan(@NotNull File aDir, @NotNull CFileEntryList aList) {
        // listFiles returns null on an I/O error, and that subtree is then skipped silently.
        File[] files = aDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    scan(f, aList);
                } else {
                    if (f.getName().endsWith(TEMP_FILE_EXTENSION)) {
                        f.delete();
                    }
                    else {
                        Path pathFile = f.toPath();
                        // The path is relative to the storage root and uses platform separators;
                        // the CFileEntry constructor normalizes the slashes.
                        Path relativePath = mStorageDirectory.relativize(pathFile);
                        String relativePathString = relativePath.toString();

                        String hash;
                        String fileName;
                        // The last delimiter wins: "a._32_b._32_H" gives hash "H" and name
                        // "a._32_b". A delimiter at index 0 counts as no hash, so the content gets
                        // hashed.
                        int i = relativePathString.lastIndexOf(HASH_DELIMITER);
                        if (i > 0) {
                            hash = relativePathString.substring(i + HASH_DELIMITER.length());
                            fileName = relativePathString.substring(0, i);
                        } else {
                            // Dateiname ohne Hashwert -> Hashwert berechnen
                            hash = CUtilFileStore.calcHash(f);
                            fileName = relativePathString;
                        }

                        if (hash != null) {
                            // Index 0 is the creation time and index 1 the last modification time,
                            // matching the constructor order.
                            @NotNull FileTime[] timeStamps = CUtilFile.getFileTimes(f);
                            CFileEntry fe = new CFileEntry(
                                    hash,
                                    fileName,
                                    f,
                                    f.length(),
                                    timeStamps[0],
                                    timeStamps[1]);
                            aList.add(fe);
                        } else {
                            LOG.error("Can't calculate hash. Skip file {}.", f);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return mStorageDirectory.toString();
    }
}
