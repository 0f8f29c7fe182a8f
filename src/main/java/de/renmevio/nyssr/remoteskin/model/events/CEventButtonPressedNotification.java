/*
 * Event reporting a button press: the button's selected state plus the key modifiers held,
 * converted to and from a CJsonObject. The modifiers travel as a JSON array that CDataKeyModifiers
 * both writes and reads.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.remoteskin.model.types.CDataKeyModifiers;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Event for button notifications.
 */
public class CEventButtonPressedNotification implements IRemoteSkinEvent
{
	/** Key for the modifiers */
	public static final String MODIFIERS = "mod";

	/** Key for the selected state */
	public static final String SELECTED = "selected";

	private final boolean mIsSelected;
	private final Collection<EKeyModifier> mModifiers;

	public CEventButtonPressedNotification(boolean aIsSelected, @Nullable Collection<EKeyModifier> aModifiers)
	{
		super();
		mIsSelected = aIsSelected;
		// A null collection becomes a new empty list, so getModifiers never returns null; a
		// non-null collection is kept by reference, so later changes to it show through.
		mModifiers = (aModifiers == null) ? new ArrayList<EKeyModifier>() : aModifiers;
	}


	@Nullable
	public static CEventButtonPressedNotification create(@Nullable Object aValue)
	{
		CEventButtonPressedNotification result = null;

		// Any JSON object yields an event: selected falls back to false, and missing or unreadable
		// modifiers become an empty collection.
		if (aValue instanceof CJsonObject jo)
		{
			boolean isSelected = CUtilJsonBoolean.fromJson(jo, SELECTED, false);
			Object value = jo.getValue(MODIFIERS);
			CDataKeyModifiers dataKeyModifiers = CDataKeyModifiers.create(value);
			Collection<EKeyModifier> modifiers;
			if (dataKeyModifiers != null)
			{
				modifiers = dataKeyModifiers.getModifiers();
			}
			else
			{
				modifiers = null;
			}
			result = new CEventButtonPressedNotification(isSelected, modifiers);
		}
		return result;
	}


	@Override
	@NotNull
	public Object toJson()
	{
		CJsonObject jo = new CJsonObject(true);
		jo.put(SELECTED, mIsSelected);
		// The modifiers array is always written, even when it is empty.
		CDataKeyModifiers data = new CDataKeyModifiers();
		data.addModifiers(mModifiers);
		CJsonArray arr = data.toJson();
		jo.put(MODIFIERS, arr);
		return jo;
	}


	public boolean isSelected()
	{
		return mIsSelected;
	}


	@NotNull
	public Collection<EKeyModifier> getModifiers()
	{
		return mModifiers;
	}
}
