/*
 * Holds one tab's settings: the widget id of its component, its title and its color. create fills
 * a fresh instance from a JSON object field by field through the setters, and toJson writes the
 * same three keys back. The fields stay mutable after parsing.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventTabProperties implements IRemoteSkinEvent
{
    private static final String COMPONENT = "component";
    private static final String TITLE = "title";
    private static final String COLOR = "color";

    private CWidgetId mComponent = null;

    private String mTitle = null;

    private CEventColor mColor = null;

    public static @Nullable CEventTabProperties create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            // Each of the three keys is read on its own; a missing component or color does not
            // stop parsing.
            CEventTabProperties event = new CEventTabProperties();

            // component
            CEventWidgetId componentEvent = CEventWidgetId.create(jo.getValue(COMPONENT));
            if (componentEvent != null)
            {
                // The component stays null when the "component" value does not yield a
                // CEventWidgetId.
                event.setComponent(componentEvent.getWidgetId());
            }

            // title
            String title = CUtilJsonString.fromJson(jo, TITLE, "-?-");
            // A missing title becomes the placeholder "-?-", so a parsed event has a title unless
            // setTitle later clears it.
            event.setTitle(title);

            // color
            CEventColor colorEvent = CEventColor.create(jo.getValue(COLOR));
            // Set even when null, which leaves the color unset when it is absent or not parsed.
            event.setColor(colorEvent);

            return event;
        }

        return null;
    }

    public @Nullable CWidgetId getComponent()
    {
        return mComponent;
    }

    public void setComponent(@Nullable CWidgetId aComponent)
    {
        mComponent = aComponent;
    }

    public @Nullable String getTitle()
    {
        return mTitle;
    }

    public void setTitle(@Nullable String aTitle)
    {
        mTitle = aTitle;
    }

    public @Nullable CEventColor getColor()
    {
        return mColor;
    }

    public void setColor(@Nullable CEventColor aColor)
    {
        mColor = aColor;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject();

        // A component entry is always written, built from mComponent even when no component is
        // set. The title is put as is, and the color is added only when present.
        CEventWidgetId componentEvent = new CEventWidgetId(mComponent);
        jo.put(COMPONENT, componentEvent.toJson());
        jo.put(TITLE, mTitle);
        if (mColor != null)
        {
            jo.put(COLOR, mColor.toJson());
        }

        return jo;
    }
}
