/*
 * A list entry made of a required id and its own CEventLabelAttributes. create needs a valid "id"
 * and then reads the attributes from the same flat JSON object. toJson writes the id and the
 * attributes side by side into one object. Equality and hash use only the id, so two items with
 * the same id but different text are equal.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventLabelItem implements IRemoteSkinEvent {

	static final String ID = "id";

	private final String mId;
	
	private final CEventLabelAttributes mAttributes;

	public CEventLabelItem(@NotNull String aId) {
		super();
		mId = aId;
		mAttributes = new CEventLabelAttributes();
	}
	
	/**
	 * The copy gets a new attributes instance, but takeOver shares the attribute objects
	 * themselves by reference.
	 */
	public CEventLabelItem(@NotNull CEventLabelItem aEvent) {
		super();
		mId = aEvent.getId();
		mAttributes = new CEventLabelAttributes(aEvent.getAttributes());
	}
	
	@Nullable
	public static CEventLabelItem create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			CJsonObject jo = (CJsonObject)aValue;
		
			String id = CUtilJsonString.fromJson(jo, ID, null);
			if (CUtilString.isValid(id)) {
				CEventLabelItem event = new CEventLabelItem(id);
				
				// The attributes are read from the same object as the id, not from a nested key,
				// and create returns non-null for any CJsonObject.
				CEventLabelAttributes labelAttributes = CEventLabelAttributes.create(jo);
				if (labelAttributes != null) {
					event.takeOver(labelAttributes);
				}
				
				return event;
			}
		}
		return null;
	}
	
	private void takeOver(@NotNull CEventLabelAttributes aAttributes) {
		mAttributes.takeOver(aAttributes);
	}

	@Override
	public @NotNull String toString() {
		
		return mAttributes.getDisplayedText();
	}

	public void toJson(@NotNull CJsonObject aJsonObject) {
		// The id and the attribute keys go into one flat object, matching how create reads them
		// back.
		aJsonObject.put(ID, mId);
		mAttributes.toJson(aJsonObject);
	}
	
	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		toJson(jo);
		return jo;
	}

	public String getId() {
		return mId;
	}
	
	

	@Override
	public boolean equals(@Nullable Object aOther) {
		if (this == aOther) return true;
		if (aOther == null || getClass() != aOther.getClass()) return false;
		CEventLabelItem that = (CEventLabelItem)aOther;
		// Only the id is compared and the attributes are ignored, so a lookup by an equal item
		// finds the entry even after its text changes.
		return mId.equals(that.mId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mId);
	}

	@NotNull
	public CEventLabelAttributes getAttributes() {
		return mAttributes;
	}
	
	/**
	 * Keeps this item's id and replaces all of its attributes with those of aEntry, without
	 * checking that the ids match.
	 */
	public void update(@NotNull CEventLabelItem aEntry) {
		mAttributes.update(aEntry.getAttributes());
	}
	
	

	
	
	
	
	
}
