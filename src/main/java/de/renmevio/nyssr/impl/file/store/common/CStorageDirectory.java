/*
 * Wraps the root directory of the file store and maps relative paths to files below it. Instances
 * come only from create, which accepts an existing directory or creates the missing path with
 * parents, and fails on a non-directory or a failed mkdirs.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.result.CResultCode;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Platte */
public class CStorageDirectory {
  private final Path mPath;

  @NotNull
  public static CStorageDirectory create(@NotNull Path aPath) throws CException {
    File dir = aPath.toFile();
    if (dir.exists()) {
      if (dir.isDirectory()) {
        return new CStorageDirectory(aPath);
      }
      else {
        throw new CException(CResultCode.NO_DIRECTORY).append("No Directory");
      }
    }
    else {
      boolean b = dir.mkdirs();
      if (b) {
        return new CStorageDirectory(aPath);
      } else {
        throw new CException(CResultCode.MKDIR).append("Error creating Directory");
      }
    }
  }

  private CStorageDirectory(@NotNull Path aPath) {
    mPath = aPath;
  }

  @NotNull
  public Path getPath() { return mPath; }

  /**
   * With aIsTempFile the ".part" suffix is appended, e.g. "docs/a.txt" becomes
   * "<root>/docs/a.txt.part".
   */
  public File getFile(@NotNull String aRelativePath, boolean aIsTempFile) {
    if (aIsTempFile) {
      return mPath.resolve(aRelativePath+CConstants.TEMP_FILE_EXTENSION).toFile();
    } else {
      return mPath.resolve(aRelativePath).toFile();
    }
  }

  @Override
  public String toString() {
    return mPath.toString();
  }
}
