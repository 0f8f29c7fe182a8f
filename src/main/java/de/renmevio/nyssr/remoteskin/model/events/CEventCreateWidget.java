/*
 * Requests a new widget of a given type, with its id, an optional parent id and optional layout
 * constraints. create reads these from a JSON object, hands id parsing to CEventWidgetId and
 * constraint parsing to CEventLayoutConstraints, and unwraps the ids into CWidgetId. toJson wraps
 * the ids again so that the same helper writes the nested id form. Parent and constraints are
 * written only when present.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventLayoutConstraints;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventCreateWidget implements IRemoteSkinEvent {

    public static final String KEY_WIDGET_ID = "widgetId";  // NON-NLS
    public static final String KEY_PARENT_ID = "parentId";  // NON-NLS
    public static final String KEY_WIDGET_TYPE = "widgetType"; // NON-NLS
    public static final String KEY_CONSTRAINTS = "constraints"; // NON-NLS

    private final String mWidgetType;
    private final CWidgetId mWidgetId;
    private final CWidgetId mParentId;
    private final CEventLayoutConstraints mConstraints;

    public CEventCreateWidget(@NotNull String aWidgetType, @NotNull CWidgetId aWidgetId, @Nullable CWidgetId aParentId, @Nullable CEventLayoutConstraints aConstraints) {
        mWidgetType = aWidgetType;
        mWidgetId = aWidgetId;
        mParentId = aParentId;
        mConstraints = aConstraints;
    }

    public static @Nullable CEventCreateWidget create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {

            // Both ids are parsed before the check below. A parent that CEventWidgetId rejects
            // just becomes null and does not fail the message.
            String widgetType = CUtilJsonString.fromJson(jo, KEY_WIDGET_TYPE, null);
            Object o = jo.getValue(KEY_WIDGET_ID);
            CEventWidgetId w = CEventWidgetId.create(o);
            o = jo.getValue(KEY_PARENT_ID);
            CEventWidgetId p = CEventWidgetId.create(o);

            // Only the type and the widget id are required; if either is missing or invalid,
            // create returns null.
            if (CUtilString.isValid(widgetType) && w != null) {
                // Whatever the constraints key holds is passed on, including null when the key is
                // absent.
                CEventLayoutConstraints event = CEventLayoutConstraints.create(jo.getValue(KEY_CONSTRAINTS));
                return new CEventCreateWidget(widgetType, w.getWidgetId(), p == null ? null : p.getWidgetId(), event);
            }
        }
        return null;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);

        jo.put(KEY_WIDGET_TYPE, mWidgetType);

        // Uses the same CEventWidgetId type whose create reads this key back.
        CEventWidgetId dw = new CEventWidgetId(mWidgetId);
        jo.put(KEY_WIDGET_ID, dw.toJson());

        if (mParentId != null) {
            CEventWidgetId p = new CEventWidgetId(mParentId);
            jo.put(KEY_PARENT_ID, p.toJson());
        }

        if (mConstraints != null) {
            jo.put(KEY_CONSTRAINTS, mConstraints.toJson());
        }

        return jo;
    }

    public @NotNull CWidgetId getWidgetId() {
        return mWidgetId;
    }

    public @Nullable CWidgetId getParentId() {
        return mParentId;
    }

    public @NotNull String getWidgetType() {
        return mWidgetType;
    }

    public @Nullable CEventLayoutConstraints getConstraints() {
        return mConstraints;
    }
}
