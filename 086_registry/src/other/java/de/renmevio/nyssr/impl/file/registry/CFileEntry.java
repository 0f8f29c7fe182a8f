/*
 * Holds one report that a file at a path, with an optional content hash and a modification time,
 * is available from a given source target. The path is normalized once in the constructor, so the
 * entry list can compare stored paths directly. The predicates let that list filter by time, by
 * hash or by both, and equals and hashCode cover all four fields so a list can find and remove one
 * specific report.
 */
package de.renmevio.nyssr.impl.file.registry;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.time.Instant;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CFileEntry {

  @NotNull
  private final String     mPath;
  @Nullable
  private final String  mHash;
  @NotNull
  private final Instant    mTimeOfLastModification;
  @NotNull
  private final CTargetAddress mSourceTarget;

  CFileEntry(@NotNull final String aPath, @Nullable final String aHash, @NotNull final Instant aTimeOfLastModification, @NotNull final CTargetAddress aSourceTarget) {
    mPath = CUtilPath.normalizeSlashesInPath(aPath);
    mHash = aHash;
    mTimeOfLastModification = aTimeOfLastModification;
    mSourceTarget = aSourceTarget;
  }

  /**
   * The argument is compared as given, without normalization, so only an already normalized path
   * can match.
   */
  boolean isPathEqual(@NotNull final String aPath) {
    return aPath.equals(mPath);
  }

  /**
   * True when the given time equals or follows the stored one: with 10:00 stored, an argument of
   * 10:00 or 10:05 gives true and 09:59 gives false.
   */
  boolean isTimeEqualOrNewer(@NotNull final Instant aTimeOfLastModification) {
    return aTimeOfLastModification.equals(mTimeOfLastModification) || aTimeOfLastModification.isAfter(mTimeOfLastModification);
  }

  boolean isTimeEqual(@NotNull final Instant aTimeOfLastModification) {
    return mTimeOfLastModification.equals(aTimeOfLastModification);
  }

  /**
   * An entry without a hash never matches, not even a null argument.
   */
  boolean isHashEqual(@NotNull final String aHash) {
    return mHash != null && mHash.equals(aHash);
  }

  public boolean isHashAndTimeEqual(final String aHash, final Instant aTimeOfLastModification) {
    return mHash != null && mHash.equals(aHash) && mTimeOfLastModification.equals(aTimeOfLastModification);
  }

  @NotNull
  CTargetAddress getSourceTarget() {
    return mSourceTarget;
  }

  @NotNull
  public String getPath() {
    return mPath;
  }

  @Override
  public boolean equals(final Object aObject) {
    if ( this == aObject ) return true;
    if ( aObject == null || getClass() != aObject.getClass() ) return false;

    CFileEntry that = (CFileEntry) aObject;

    if ( !mPath.equals(that.mPath) ) return false;
    if ( !Objects.equals(mHash, that.mHash) ) return false;
    if ( !mTimeOfLastModification.equals(that.mTimeOfLastModification) ) return false;
    return mSourceTarget.equals(that.mSourceTarget);
  }

  @Override
  public int hashCode() {
    int result = mPath.hashCode();
    // A null hash contributes 0, which keeps hashCode consistent with Objects.equals treating two
    // null hashes as equal.
    result = 31 * result + ( mHash != null ? mHash.hashCode() : 0 );
    result = 31 * result + mTimeOfLastModification.hashCode();
    result = 31 * result + mSourceTarget.hashCode();
    return result;
  }

  public Instant getTimeOfLastModification() {
    return mTimeOfLastModification;
  }

  @Nullable
  String getHash() {
    return mHash;
  }
}
