/*
 * Event reporting a caret position as dot and mark, converted to and from a CJsonObject.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Notification about a changed caret */
public class CEventCaretNotification implements IRemoteSkinEvent
{
	private static final String DOT = "dot";
	private static final String MARK = "mark";

	private final int mDot;
	private final int mMark;

	public CEventCaretNotification(int aDot, int aMark)
	{
		super();

		mDot = aDot;
		mMark = aMark;
	}

	@Nullable
	public static CEventCaretNotification create(@Nullable Object aValue)
	{
		CEventCaretNotification result = null;

		if (aValue instanceof CJsonObject jo)
		{
			int dot = CUtilJsonInteger.fromJson(jo, DOT, -1);
			// Mark falls back to dot, so {"dot":5} gives dot 5 and mark 5, an empty range.
			int mark = CUtilJsonInteger.fromJson(jo, MARK, dot);

			// A missing or negative dot yields null; mark is not range-checked here, and the
			// constructor checks neither value.
			if (dot >= 0)
			{
				result = new CEventCaretNotification(dot, mark);
			}
		}
		return result;
	}


	public int getDot()
	{
		return mDot;
	}


	public int getMark()
	{
		return mMark;
	}

	@Override
	@NotNull
	public Object toJson()
	{
		CJsonObject jo = new CJsonObject(true);
		jo.put(DOT, mDot);
		jo.put(MARK, mMark);
		return jo;
	}
}
