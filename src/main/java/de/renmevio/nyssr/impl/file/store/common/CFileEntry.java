/*
 * Per-file record holding relative path, expected length, file times, hash, and the transfer
 * state. The write position doubles as state: zero or more means a transfer is in progress and
 * names the next byte expected, while a negative value means the file is complete. Chunks go
 * either into a temp file (tracked by mFile) or, when there is none, into the in-memory buffer
 * built by addChunk. rename finishes a disk transfer by dropping the temp suffix and restoring the
 * times.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Interne Datenhaltung pro Datei */
public class CFileEntry {
  private final String mRelativePath;
  /**
   * Expected total length; fixed at construction and compared with the write position to detect
   * completion.
   */
  private final long mFileLength;
  private final FileTime mCreationTime;
  private final FileTime mLastModifiedTime;
  private String mHash;   // MD5
  private long mWritePosition; // positive: next valid Position to write to; negative: file is not opened for writing
  /**
   * In-memory content, used only when no physical file exists; null until the first non-empty
   * chunk.
   */
  private byte[] mBytes;
  /**
   * Non-final because rename replaces the temp file with the final one.
   */
  private File mFile;

  public CFileEntry(@NotNull String aRelativePath, @Nullable File aFile, long aFileLength,
                    @Nullable FileTime aCreationTime, @Nullable FileTime aLastModified, @Nullable String aHash) {
    mRelativePath = aRelativePath;
    mFileLength = aFileLength;
    mCreationTime = aCreationTime;
    mLastModifiedTime = aLastModified;
    // New entries start as in-progress at byte 0; scanned files are switched to ready afterwards.
    mWritePosition = 0L;
    mFile = aFile;
    mBytes = null;
    mHash = aHash;
  }

  @NotNull
  public String getRelativePath() { return mRelativePath; }

  @Nullable
  public File getFile() { return mFile; }

  public long getFileLength() { return mFileLength; }

  public long getWritePosition() { return mWritePosition; }

  public boolean isReady() { return mWritePosition<0;}

  public void setWritePosition(long aWritePosition) { mWritePosition = aWritePosition; }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    CFileEntry that = (CFileEntry)aO;
    // Identity is the relative path alone, matching the key used by CFileEntryList.
    return mRelativePath.equals(that.mRelativePath);
  }

  /**
   * Null or empty chunks are ignored. Otherwise the bytes are appended and the write position
   * becomes the buffered length, e.g. 3 bytes then 5 bytes give position 8.
   */
  public void addChunk(byte[] aBytes) {
    if (aBytes !=null && aBytes.length>0) {
      if (mBytes ==null) {
        mBytes = aBytes;
        mWritePosition = mBytes.length;
      } else {
        byte[] temp = new byte[mBytes.length+aBytes.length];
        System.arraycopy(mBytes, 0, temp, 0, mBytes.length);
        System.arraycopy(aBytes, 0, temp, mBytes.length, aBytes.length);
        mBytes = temp;
        mWritePosition = mBytes.length;
      }
    }
  }

  public byte[] getBytes() {
    return mBytes;
  }

  @Nullable
  public String getHash() {
    return mHash;
  }

  @Nullable
  public FileTime getCreationTime() { return mCreationTime; }

  @Nullable
  public FileTime getLastModifiedTime() {
    return mLastModifiedTime;
  }

  /**
   * Only acts on an existing file whose path ends in ".part", e.g. "docs/a.txt.part" becomes
   * "docs/a.txt". Times are restored only after a successful rename; on failure mFile keeps
   * pointing at the temp file.
   */
  public void rename() {
    if (mFile != null && mFile.exists()) {
      String path = mFile.getPath();
      if (path.endsWith(CConstants.TEMP_FILE_EXTENSION)) {
        String newPath = path.substring(0, (path.length()-CConstants.TEMP_FILE_EXTENSION.length()));
        File file = new File(newPath);
        boolean b = mFile.renameTo(file);
        if (b) {
          mFile = file;
          CUtilFile.setCreationTime(mFile, mCreationTime);
          CUtilFile.setLastModifiedTime(mFile, mLastModifiedTime);
        }
      }
    }
  }

  public void setHash(@Nullable String aHash) { mHash = aHash; }
}
