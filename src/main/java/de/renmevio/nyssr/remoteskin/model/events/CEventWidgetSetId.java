/*
 * Wraps a widget-set id as an event payload. create accepts a JSON object with name and instance
 * keys, an existing CWidgetSetId, or a string form, and returns null for anything else or for an
 * id that does not pass its check. toJson returns the id's valueToString form rather than the
 * two-key object, so output fed back to create takes the String branch.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ClassCanBeRecord")
public class CEventWidgetSetId implements IRemoteSkinEvent
{

    public static final String WIDGET_SET_NAME = "widgetSetName";

    public static final String WIDGET_SET_INSTANCE = "widgetSetInstance";


    private final CWidgetSetId mWidgetSetId;


    public CEventWidgetSetId(@NotNull CWidgetSetId aWidgetSetId)
    {
        super();
        mWidgetSetId = aWidgetSetId;
    }

    @Nullable
    public static CEventWidgetSetId create(@Nullable Object aValue)
    {
        if(aValue instanceof CJsonObject jo)
        {
            // Missing keys fall back to empty strings. The isValid check below then decides
            // whether the combined id is accepted; a rejected id falls through to the null return.
            String name = CUtilJsonString.fromJson(jo,WIDGET_SET_NAME,"");
            String instance = CUtilJsonString.fromJson(jo,WIDGET_SET_INSTANCE, "");
            CWidgetSetId widgetSetId = CWidgetSetId.create(name, instance);
            if(widgetSetId.isValid())
            {
                return new CEventWidgetSetId(widgetSetId);
            }
        }
        else if(aValue instanceof CWidgetSetId)
        {
            // An id passed in directly is wrapped as is, with no isValid check, unlike the JSON
            // branch.
            return new CEventWidgetSetId((CWidgetSetId)aValue);
        }
        else if(aValue instanceof String)
        {
            // valueFromString reports a parse failure as null, which is checked before wrapping.
            CWidgetSetId id = CWidgetSetId.valueFromString((String) aValue);
            if(id != null)
            {
                return new CEventWidgetSetId(id);
            }
        }
        return null;
    }

    @NotNull
    public CWidgetSetId getWidgetSetId()
    {
        return mWidgetSetId;
    }

    @Override
    @NotNull
    public Object toJson()
    {
        return mWidgetSetId.valueToString();
    }

}
