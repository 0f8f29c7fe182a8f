/*
 * Event describing a menu separator for a widget, with an optional position index, converted to
 * and from a CJsonObject. create reads the nested widget id through CEventWidgetId, and toJson
 * writes it back in the same form.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A menu's separator */
public class CEventAddMenuSeparator implements IRemoteSkinEvent
{
	private static final String KEY_ID = "id";
	private static final String KEY_INDEX = "index";
	/**
	 * Sentinel meaning no index; while mIndex holds it, toJson leaves out the index key.
	 */
	private static final int INVALID = -1;

	private final CWidgetId mWidgetId;
	private int mIndex = INVALID;

	public CEventAddMenuSeparator(@NotNull CWidgetId aWidgetId)
	{
		super();
		mWidgetId = aWidgetId;
	}

	@Nullable
	public static CEventAddMenuSeparator create(@Nullable Object aValue)
	{
		CEventAddMenuSeparator result = null;

		if (aValue instanceof CJsonObject jo)
		{
			Object o = jo.getValue(KEY_ID);
			CEventWidgetId ev = CEventWidgetId.create(o);
			// Returns null when the id value cannot be read as a widget id.
			if (ev != null)
			{
				CEventAddMenuSeparator event = new CEventAddMenuSeparator(ev.getWidgetId());
				// When the index key is absent, INVALID is kept, so an object without an index
				// also comes back from toJson without one.
				int index = CUtilJsonInteger.fromJson(jo, KEY_INDEX, INVALID);
				event.setIndex(index);
				result = event;
			}
		}
		return result;
	}


	public CWidgetId getWidgetId()
	{
		return mWidgetId;
	}


	@Override
	@NotNull
	public Object toJson()
	{
		CJsonObject jo = new CJsonObject(true);
		jo.put(KEY_ID, new CEventWidgetId(mWidgetId).toJson());
		if (mIndex != INVALID)
		{
			jo.put(KEY_INDEX, mIndex);
		}
		return jo;
	}


	public int getIndex()
	{
		return mIndex;
	}


	public void setIndex(int aIndex)
	{
		mIndex = aIndex;
	}
}
