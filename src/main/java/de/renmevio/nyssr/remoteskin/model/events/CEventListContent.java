/*
 * An ordered list of label items kept under an "items" array. create returns null unless "items"
 * is an array, and toJson always writes the array, even when it is empty.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventListContent implements IRemoteSkinEvent {

	public static final String ITEMS = "items";
	
	private final List<CEventLabelItem> mData = new ArrayList<>();
	
	public CEventListContent() {
		super();
	}

	@Nullable
	public static CEventListContent create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			CJsonObject jo = (CJsonObject)aValue;
			Object oo = jo.getValue(ITEMS);
			if (oo instanceof CJsonArray) {
				CEventListContent event = new CEventListContent();
				
				CJsonArray arr = (CJsonArray)oo;
				// Entries that CEventLabelItem rejects are dropped silently, so three entries
				// where one lacks an id give two items.
				for (Object o : arr.getChildren()) {
					CEventLabelItem row = CEventLabelItem.create(o);
					if (row != null) {
						event.add(row);
					}
				}
				return event;
			}
		}
		return null;
	}
	
	
	public void add(@NotNull CEventLabelItem aItem) {
		mData.add(aItem);
	}

	@NotNull
	public List<CEventLabelItem> getItems() {
		// Returns the live list, so changes made by callers affect this event and its later
		// toJson.
		return mData;
	}

	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		CJsonArray arr = new CJsonArray();
		for (CEventLabelItem row : mData) {
			arr.add(row.toJson());
		}
		jo.put(ITEMS, arr);
		return jo;
	}
	
	
}
