/*
 * Event for adding a tab backed by a widget set, carrying its title, tooltip and icon path, with
 * JSON conversion in both directions. create needs a readable widget set id under wsId and returns
 * null otherwise; the text fields are optional on input but always written by toJson.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventAddTab implements IRemoteSkinEvent
{
	/** The ID of the widget's set */
	public static final String WIDGET_SET_ID = "wsId";

	/** The title */
	public static final String TITLE = "title";

	/** The tooltip */
	public static final String TOOLTIP = "tooltip";

	/** The icon's path */
	public static final String ICON = "icon";

	/**
	 * All four fields are final and set only by the constructor, so an instance does not change
	 * after creation.
	 */
	private final CWidgetSetId mWidgetSetId;
	private final String mTitle;
	private final String mToolTip;
	private final String mIconPath;

	public CEventAddTab(@NotNull CWidgetSetId aWidgetSetId, @NotNull String aTitle, @NotNull String aToolTip, @NotNull String aIconPath)
	{
		super();
		mWidgetSetId = aWidgetSetId;
		mTitle = aTitle;
		mToolTip = aToolTip;
		mIconPath = aIconPath;
	}


	@Nullable
	public static CEventAddTab create(@Nullable Object aValue)
	{
		CEventAddTab result = null;

		if (aValue instanceof CJsonObject jo)
		{
			CEventWidgetSetId widgetSetId = CEventWidgetSetId.create(jo.getValue(WIDGET_SET_ID));

			// Without a widget set id no tab is built; the three strings fall back to empty when
			// absent, so a round trip turns missing keys into empty strings.
			if (widgetSetId != null)
			{
				String title = CUtilJsonString.fromJson(jo, TITLE, "");
				String toolTip = CUtilJsonString.fromJson(jo, TOOLTIP, "");
				String iconPath = CUtilJsonString.fromJson(jo, ICON, "");
				result = new CEventAddTab(widgetSetId.getWidgetSetId(), title, toolTip, iconPath);
			}
		}
		return result;
	}


	@Override
	@NotNull
	public Object toJson()
	{
		CJsonObject jo = new CJsonObject(true);
		// The widget set id is nested in its own JSON form via CEventWidgetSetId, which is the
		// form create reads back.
		CEventWidgetSetId event = new CEventWidgetSetId(mWidgetSetId);

		jo.put(WIDGET_SET_ID, event.toJson());
		jo.put(TITLE, mTitle);
		jo.put(TOOLTIP, mToolTip);
		jo.put(ICON, mIconPath);
		return jo;
	}


	@NotNull
	public CWidgetSetId getWidgetSetId()
	{
		return mWidgetSetId;
	}


	@NotNull
	public String getTitle()
	{
		return mTitle;
	}


	@NotNull
	public String getToolTip()
	{
		return mToolTip;
	}


	@NotNull
	public String getIconPath()
	{
		return mIconPath;
	}
}
