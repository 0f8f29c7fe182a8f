/*
 * Wraps a CWidgetId for transport. create reads the id either from a JSON object with separate
 * widget set name, instance and widget name fields, or from a single string that CWidgetId.create
 * parses. toJson always writes the string form from valueToString, so its output is read back
 * through the String branch of create, not the object branch.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventWidgetId implements IRemoteSkinEvent {

    public static final String WIDGET_SET_NAME = "widgetSetName";
    public static final String WIDGET_SET_INSTANCE = "widgetSetInstance";
    public static final String WIDGET_NAME = "widgetName";

    private final CWidgetId mWidgetId;

    public CEventWidgetId(@NotNull CWidgetId aWidgetId){
        mWidgetId = aWidgetId;
    }

    public CEventWidgetId(@NotNull String aWidgetName, @NotNull String aWidgetSetName, @NotNull String aInstance){
        mWidgetId = CWidgetId.create(aWidgetName, aWidgetSetName, aInstance);
    }

    @Nullable
    public static CEventWidgetId create(@Nullable Object aValue){
        if(aValue instanceof CJsonObject){
            // The widget set name and widget name are required, but the instance may be absent and
            // is passed on as null.
            String wSetName = CUtilJsonString.fromJson((CJsonObject) aValue, WIDGET_SET_NAME, null);
            String inst = CUtilJsonString.fromJson((CJsonObject) aValue, WIDGET_SET_INSTANCE, null);
            String name = CUtilJsonString.fromJson((CJsonObject) aValue, WIDGET_NAME, null);
            if(wSetName != null && name != null) {
                CWidgetId widgetId = CWidgetId.create(name, wSetName, inst);
                return new CEventWidgetId(widgetId);
            }
        }
        else if(aValue instanceof String){
            // The string form is parsed by CWidgetId.create; a null result gives a null event.
            final CWidgetId widgetId = CWidgetId.create((String) aValue);
            if(widgetId != null){
                return new CEventWidgetId(widgetId);
            }
        }
        return null;
    }

    @NotNull
    public CWidgetId getWidgetId(){
        return mWidgetId;
    }

    @Override
    @NotNull
    public Object toJson() {
        // The string form is also what CEventUnmountWidget stores under its widget key.
        return mWidgetId.valueToString();
    }
}
