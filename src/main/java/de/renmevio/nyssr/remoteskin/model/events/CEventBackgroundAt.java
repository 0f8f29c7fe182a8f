/*
 * Event pairing an integer index with an AWT background colour, converted to and from a
 * CJsonObject; the colour travels as the JSON form of CEventColor.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventBackgroundAt implements IRemoteSkinEvent
{
	public static final String INDEX = "index";
	public static final String COLOR = "color";

	private final int mIndex;
	private final Color mColor;

	public CEventBackgroundAt(int aIndex, @NotNull Color aColor)
	{
		super();
		mIndex = aIndex;
		mColor = aColor;
	}

	@Nullable
	public static CEventBackgroundAt create(@Nullable Object aValue)
	{
		CEventBackgroundAt result = null;

		if (aValue instanceof CJsonObject jo)
		{
			// A missing index becomes 0 rather than a sentinel, so it cannot be told apart from an
			// explicit 0.
			int index = CUtilJsonInteger.fromJson(jo, INDEX, 0);

			Object value = jo.getValue(COLOR);
			CEventColor data = CEventColor.create(value);

			// Only the colour is required; if CEventColor cannot read it, create returns null.
			if (data != null)
			{
				Color color = data.createColor();
				result = new CEventBackgroundAt(index, color);
			}
		}
		return result;
	}


	@Override
	@NotNull
	public Object toJson()
	{
		CJsonObject jo = new CJsonObject(true);
		jo.put(INDEX, mIndex);
		CEventColor color = new CEventColor(mColor);
		jo.put(COLOR, color.toJson());
		return jo;
	}


	@NotNull
	public Color getColor()
	{
		return mColor;
	}


	public int getIndex()
	{
		return mIndex;
	}
}
