/*
 * Mutable holder for the values selected in a combo box, set and read through a plain setter and
 * getter.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

public class CComboSelectionEvent {

	private String[] mSelectedValues;

	public String[] getSelectedValues() {
		return mSelectedValues;
	}

	public void setSelectedValues(String[] aSelectedValues) {
		mSelectedValues = aSelectedValues;
	}
}
