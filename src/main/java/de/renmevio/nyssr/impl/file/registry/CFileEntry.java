/*
 * Records one known version of a file, identified by path, hash and modification time, with the
 * set of target addresses that hold it. CFileEntryList merges reports of the same path and hash
 * into one entry by adding holders. CFileRegistryTarget picks a holder at random to forward file
 * requests to. Holders can be removed until the set is empty, while the entry itself stays.
 */
package de.renmevio.nyssr.impl.file.registry;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CFileEntry {

	@NotNull
	private final String mPath;
	@Nullable
	private final String mHash;
	@NotNull
	private final Instant mTimeOfLastModification;
	@NotNull
	private final Set<CTargetAddress> mTargets = new HashSet<>();

	 CFileEntry(@NotNull String aPath, @Nullable String aHash, @NotNull Instant aTimeOfLastModification, @NotNull CTargetAddress aSourceTarget) {
		// Stored normalized, so the comparisons below only match callers that also pass a
		// normalized path.
		mPath = CUtilPath.normalizeSlashesInPath(aPath);
		mHash = aHash;
		mTimeOfLastModification = aTimeOfLastModification;
		mTargets.add(aSourceTarget);
	}

	boolean isPathEqual(@NotNull String aPath) {
		return aPath.equals(mPath);
	}

	boolean isTimeEqualOrNewer(@NotNull Instant aTimeOfLastModification) {
		return aTimeOfLastModification.equals(mTimeOfLastModification) || aTimeOfLastModification.isAfter(mTimeOfLastModification);
	}

	boolean isTimeEqual(@NotNull Instant aTimeOfLastModification) {
		return mTimeOfLastModification.equals(aTimeOfLastModification);
	}

	boolean isHashEqual(@NotNull String aHash) {
		// A stored null hash never matches, not even a null argument.
		return mHash != null && mHash.equals(aHash);
	}

	public boolean isHashAndTimeEqual(String aHash, Instant aTimeOfLastModification) {
		return mHash != null && mHash.equals(aHash) && mTimeOfLastModification.equals(aTimeOfLastModification);
	}

	@NotNull
	CTargetAddress getSourceTarget() {
		// Picks a holder at random, which spreads requests across copies. With an empty set,
		// nextInt(0) throws IllegalArgumentException; CFileRegistryTarget catches it to skip
		// versions that have no holder left.
		List<CTargetAddress> list = new ArrayList<>(mTargets);
		Random random = new Random();
		int randomIndex = random.nextInt(list.size());
		return list.get(randomIndex);
	}

	@NotNull
	Set<CTargetAddress> getTargets() {
		return mTargets;
	}

	@NotNull
	public String getPath() {
		return mPath;
	}

	@Override
	public boolean equals(Object aObject) {
		if (this == aObject) return true;
		if (aObject == null || getClass() != aObject.getClass()) return false;

		CFileEntry that = (CFileEntry) aObject;

		if (!mPath.equals(that.mPath)) return false;
		if (!Objects.equals(mHash, that.mHash)) return false;
		return mTimeOfLastModification.equals(that.mTimeOfLastModification);
	}

	@Override
	public int hashCode() {
		int result = mPath.hashCode();
		result = 31 * result + (mHash != null ? mHash.hashCode() : 0);
		result = 31 * result + mTimeOfLastModification.hashCode();
		return result;
	}

	@NotNull
	public Instant getTimeOfLastModification() {
		return mTimeOfLastModification;
	}

	@Nullable
	String getHash() {
		return mHash;
	}

	public boolean match(@NotNull String aPath, @Nullable String aHash) {
		// Time is not compared. A report with the same path and hash but another time matches this
		// entry, and CFileEntryList then only adds its holder.
		if (mPath.equals(aPath)) {
			return CUtilString.equals(mHash, aHash);
		} else {
			return false;
		}
	}

	public void addTargetAddress(@NotNull CTargetAddress aSourceTarget) {
		mTargets.add(aSourceTarget);
	}

	public void removeAddress(@NotNull CTargetAddress aTargetAddress) {
		mTargets.remove(aTargetAddress);
	}

}
