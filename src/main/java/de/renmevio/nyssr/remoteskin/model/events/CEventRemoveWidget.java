/*
 * Names one widget to remove. Both create and toJson nest the id in the CEventWidgetId form under
 * widgetId, so the output of toJson reads back through create.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names the widget that the client context removes.
 */
public class CEventRemoveWidget implements IRemoteSkinEvent {

    static final String WIDGET_ID = "widgetId"; // NON-NLS

    private final CWidgetId mWidgetToRemove;

    public CEventRemoveWidget(@NotNull CWidgetId aWidgetToRemove) {
        mWidgetToRemove = aWidgetToRemove;
    }

    public static @Nullable CEventRemoveWidget create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            CEventWidgetId widgetId = CEventWidgetId.create(jo.getValue(WIDGET_ID));
            // A missing or unparsable widgetId gives null, never an event without a widget, so
            // getWidgetToRemove stays non-null.
            if (widgetId != null) {
                return new CEventRemoveWidget(widgetId.getWidgetId());
            }
        }
        return null;
    }

    public @NotNull CWidgetId getWidgetToRemove() {
        return mWidgetToRemove;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(WIDGET_ID, new CEventWidgetId(mWidgetToRemove).toJson());
        return jo;
    }
}
