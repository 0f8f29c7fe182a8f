/*
 * Immutable record tying a widget id to one attribute key and value; CListOfAttributes collects
 * these, and IJsonCommandParser.parse returns such a list.
 */
package de.renmevio.nyssr.remoteskin.model.command;

import de.renmevio.nyssr.id.widget.CWidgetId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CAttributeEntry
{
	private final CWidgetId mWidgetId;
	private final String mKey;
	private final Object mValue;

	public CAttributeEntry(@NotNull CWidgetId aWidgetId, @NotNull String aKey, @NotNull Object aValue)
	{
		super();

		mWidgetId = aWidgetId;
		mKey = aKey;
		mValue = aValue;
	}


	@NotNull
	public CWidgetId getWidgetId()
	{
		return mWidgetId;
	}


	@NotNull
	public String getKey()
	{
		return mKey;
	}


	@NotNull
	public Object getValue()
	{
		return mValue;
	}


	@Override
	public boolean equals(Object aOther)
	{
		boolean result;

		if (this == aOther)
		{
			result = true;
		}
		else if ((aOther == null) || (getClass() != aOther.getClass()))
		{
			result = false;
		}
		else
		{
			CAttributeEntry that = (CAttributeEntry)aOther;
			// Only the widget id is compared, so two entries for one widget with different keys or
			// values are equal; hashCode hashes that same single field to stay consistent with
			// equals.
			result = mWidgetId.equals(that.mWidgetId);
		}
		return result;
	}


	@Override
	public int hashCode()
	{
		return Objects.hash(mWidgetId);
	}
}
