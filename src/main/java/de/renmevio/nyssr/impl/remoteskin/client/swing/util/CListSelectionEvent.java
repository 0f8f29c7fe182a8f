/*
 * Mutable holder for a list's selected values. The getter is package-private, while the setter is
 * public.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

public class CListSelectionEvent {

	private String[] mSelectedValues;

	String[] getSelectedValues() {
		return mSelectedValues;
	}

	public void setSelectedValues(String[] aSelectedValues) {
		mSelectedValues = aSelectedValues;
	}

}
