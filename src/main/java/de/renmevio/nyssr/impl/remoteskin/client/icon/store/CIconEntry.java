/*
 * Holds one named icon for the remote skin client: either a loaded ImageIcon with the Base64 MD5
 * of its bytes and the node it came from, or a name-only placeholder that knows just its origin.
 * Entries are compared and hashed by name alone, so a map keyed by name treats two entries with
 * the same name as one, whatever their content.
 */
package de.renmevio.nyssr.impl.remoteskin.client.icon.store;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.util.hash.CMd5;

import java.util.Objects;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CIconEntry {
	private final String mName;
	private final String mDescription;
	private CNodeAddress mOrigin;
	private String mMd5;
	private ImageIcon mIcon;

	/*package*/ CIconEntry(@NotNull String aName, @NotNull String aDescription, byte @NotNull [] aBytes, @Nullable CNodeAddress aOrigin) {
		mName = aName;
		mDescription = aDescription;
		setBytes(aBytes, aOrigin);
	}

	/*package*/ CIconEntry(@NotNull String aName, @NotNull String aDescription, @NotNull CNodeAddress aOrigin) {
		mName = aName;
		mDescription = aDescription;
		mIcon = null;
		mMd5 = null;
		mOrigin = aOrigin;
	}

	/*package*/ void setBytes(byte @NotNull [] aBytes, @Nullable CNodeAddress aOrigin) {
		mIcon = new ImageIcon(aBytes, mDescription);
		mMd5 = CMd5.createByData(aBytes).toBase64();
		mOrigin = aOrigin;
	}

	@Nullable
	/*package*/ ImageIcon getIcon() {
		return mIcon;
	}

	@Nullable
	/*package*/ CNodeAddress getOrigin() {
		return mOrigin;
	}

	@NotNull
	public String getName() {
		return mName;
	}

	@NotNull
	/*package*/ String getDescription() {
		return mDescription;
	}

	@Nullable
	public String getMd5() {
		return mMd5;
	}

	@Override
	public boolean equals(Object aOther) {
		if (this == aOther) return true;
		if (aOther == null || getClass() != aOther.getClass()) return false;
		CIconEntry that = (CIconEntry) aOther;
		return mName.equals(that.mName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mName);
	}

	@Override
	public String toString() {
		return mName + ':' + mDescription;
	}
}
