/*
 * Holds one generated record's ID, its display name and where it applies: either a fixed array of
 * namespace IDs or every namespace at once. Equality and hashing look only at the ID, so two
 * records with the same ID but different names or namespaces are treated as the same key in sets
 * and maps.
 */
package de.renmevio.nyssr.impl.record.registry.helper;

import de.renmevio.nyssr.id.IId;

import java.util.Arrays;

final class CGeneratedRecord {
	private final IId mSID;
	private final String mName;
	private final IId[] mNamespaceIDs;
	/**
	 * True only when the two-argument constructor was used, and then the namespace array stays
	 * null.
	 */
	private final boolean mForAllNamespaces;
	
	CGeneratedRecord(final IId aSID, final String aName) {
		mSID = aSID;
		mName = aName;
		mNamespaceIDs = null;
		mForAllNamespaces = true;
	}
	
	CGeneratedRecord(final IId aSID, final String aName, final IId[] aNamespaceIDs) {
		mSID = aSID;
		mName = aName;
		mNamespaceIDs = aNamespaceIDs;
		mForAllNamespaces = false;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CGeneratedRecord other = (CGeneratedRecord) obj;
		if (mSID == null) {
			return other.mSID == null;
		} else {
			return mSID.equals(other.mSID);
		}
	}
	
	String getName() {
		return mName;
	}
	
	IId[] getNamespaceIDs() {
		return mNamespaceIDs;
	}
	
	IId getSID() {
		return mSID;
	}
	
	/**
	 * An all-namespaces record matches any ID. Otherwise the array is scanned with equals, so a
	 * record with namespaces {A, B} matches A and B and nothing else.
	 */
	boolean hasNID(final IId aNID) {
		if (mForAllNamespaces) {
			return true;
		}
		assert mNamespaceIDs != null;
		for (final IId nid : mNamespaceIDs) {
			if (nid.equals(aNID)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mSID == null ? 0 : mSID.hashCode());
		return result;
	}
	
	boolean isForAllNamespaces() {
		return mForAllNamespaces;
	}
	
	@Override
	public String toString() {
		return "CGeneratedRecord [mSID=" + mSID + ", mName=" + mName + ", mNamespaceIDs="
				+ Arrays.toString(mNamespaceIDs) + ", mForAllNamespaces=" + mForAllNamespaces + "]";
	}
}
