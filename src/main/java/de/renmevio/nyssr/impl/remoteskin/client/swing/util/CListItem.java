/*
 * Immutable pair of a list position and the string value at that position, both fixed at
 * construction.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

public class CListItem {

	private final int mIndex;

	private final String mValue;

	public CListItem(int aIndex, String aValue) {
		mIndex = aIndex;
		mValue = aValue;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getValue() {
		return mValue;
	}
}
