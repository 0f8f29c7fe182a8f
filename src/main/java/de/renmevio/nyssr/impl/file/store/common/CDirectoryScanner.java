/*
 * Walks the storage directory tree and fills a CFileEntryList with one entry per finished file.
 * Leftover ".part" files from interrupted transfers are deleted instead of listed. Each entry is
 * keyed by its path relative to the storage root and is marked ready, so it can be served at once.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;

public class CDirectoryScanner
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CDirectoryScanner.class);

  private final CStorageDirectory mStorageDirectory;

  public CDirectoryScanner(@NotNull CStorageDirectory aStorageDirectory) {
    mStorageDirectory = aStorageDirectory;
  }

  /**
   * A missing root directory leaves the list unchanged rather than failing.
   */
  public void scan(@NotNull CFileEntryList aList) {
    File dir = mStorageDirectory.getPath().toFile();
    if (dir.exists()) {
      scan(dir, aList);
    }
  }

  private void scan(@NotNull File aDir, @NotNull CFileEntryList aList) {
    File[] files = aDir.listFiles();
    // listFiles returns null when the path is not a readable directory, so that subtree is skipped
    // silently.
    if (files!=null) {
      for (File f : files) {
        if (f.isDirectory()) {
          scan(f, aList);
        }
        else {
          if (f.getName().endsWith(CConstants.TEMP_FILE_EXTENSION)) {
            //noinspection ResultOfMethodCallIgnored
            f.delete();
          } else {
            Path pathFile = f.toPath();
            Path pathBase = mStorageDirectory.getPath();
            // Example: root "/store" and file "/store/docs/a.txt" give the key "docs/a.txt".
            Path rPath = pathBase.relativize(pathFile);
            String relPath = rPath.toString();
            FileTime[] ft = CUtilFile.getFileTimes(f);
            // The two file times are passed as creation and last-modified time; the hash stays
            // null until computed elsewhere.
            CFileEntry fe = new CFileEntry(relPath, f, f.length(), ft[0], ft[1], null);
            fe.setWritePosition(-1L); // fertig
            aList.add(fe);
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
