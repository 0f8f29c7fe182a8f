/*
 * Converts one selected value between a CJsonObject and this event: create reads the
 * "selectedValue" key into the immutable field, and toJson writes that field back under the same
 * key.
 */
package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventSelectDialogNotification implements IRemoteSkinEvent {
	public static final String SELECTED_VALUE = "selectedValue";
	private final       String mSelectedValue;

	/**
	 * Null is accepted here; the getter maps it to "".
	 */
	public CEventSelectDialogNotification(@Nullable String aSelectedValue) {
		mSelectedValue = aSelectedValue;
	}

	@SuppressWarnings("unchecked")
	public static CEventSelectDialogNotification create(@Nullable Object aValue) {
		if(aValue instanceof CJsonObject) {
			CJsonObject jo     = (CJsonObject)aValue;
			// A missing key falls back to "", so an event built by create holds a non-null value.
			String              result = CUtilJsonString.fromJson(jo, SELECTED_VALUE, "");
			return new CEventSelectDialogNotification(result);
		}
		// Any input other than a CJsonObject, including null, yields null.
		return null;
	}

	@NotNull public String getSelectedValue() {
		return mSelectedValue == null ? "" : mSelectedValue;
	}

	@Override @NotNull public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		// Writes the stored value as given, not the "" the getter substitutes.
		jo.put(SELECTED_VALUE, mSelectedValue);
		return jo;
	}
}
