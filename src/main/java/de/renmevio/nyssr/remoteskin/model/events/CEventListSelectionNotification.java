/*
 * Reports the ids of the selected list entries, converted to and from a flat JSON array of
 * strings.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventListSelectionNotification implements IRemoteSkinEvent {

	private final List<String> mSelectedIds = new ArrayList<>();

	public CEventListSelectionNotification() {
		super();
	}
	
	
	@Nullable
	public static CEventListSelectionNotification create(@Nullable Object aValue) {
		if (aValue instanceof CJsonArray) {
			CJsonArray arr = (CJsonArray)aValue;
			
			CEventListSelectionNotification event = new CEventListSelectionNotification();
			// Non-string elements are skipped, and an empty array gives an event with no ids
			// rather than null.
			for (Object o : arr.getChildren()) {
				if (o instanceof String) {
					event.add((String)o);
				}
			}
			return event;
		}
		return null;
	}

	public void add(@NotNull String aEntryId) {
		mSelectedIds.add(aEntryId);
	}

	/**
	 * Returns the live list, so changes made by callers change this event.
	 */
	public List<String> getSelectedIds() {
		return mSelectedIds;
	}

	@Override
	@NotNull
	public Object toJson() {
		return new CJsonArray(mSelectedIds);
	}
	
	
}
