/*
 * Converts a chosen popup menu item between this object and a CJsonObject: create reads each key
 * into the fields, and toJson writes them back under the same key constants. The position and the
 * component are optional; both methods skip them together, so a round trip keeps them absent. The
 * component is nested in the CEventWidgetId form on both sides. The modifiers live in one final
 * CDataKeyModifiers that create fills and addModifier extends. Input that is not a JSON object
 * gives null.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.types.CDataKeyModifiers;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.awt.Point;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A chosen popup menu item: its action command and modifiers, and, when known, the widget and
 * position the popup was opened on, with the row, column and value found there.
 */
public class CEventPopupNotification implements IRemoteSkinEvent
{
    public static final String X = "x";
    public static final String Y = "y";
    public static final String VALUE = "value";
    public static final String ROW_ID = "rowid";
    public static final String COLUMN_ID = "columnid";
    public static final String COMMAND = "command";
    public static final String MODIFIER = "modifier";
    public static final String COMPONENT = "component";

    /**
     * This is never reassigned, only filled, so it is never null and toJson can serialize it
     * without a check.
     */
    private final CDataKeyModifiers mModifiers = new CDataKeyModifiers();
    /**
     * This stays null unless both coordinates were numbers; toJson uses that null to leave out x
     * and y.
     */
    private Point mPosition;
    private String mValue;
    private String mRowId;
    private String mColumnId;
    private String mCommand;
    private CWidgetId mComponent;

    public CEventPopupNotification()
    {
        super();
    }

    /**
     * The position is set only when both coordinates are present.
     */
    public static @Nullable CEventPopupNotification create(@Nullable Object aValue)
    {
        // Null or any other type, such as a CJsonArray, falls through to the null return.
        if (aValue instanceof CJsonObject jo)
        {
            CEventPopupNotification event = new CEventPopupNotification();
            Object x = jo.getValue(X);
            Object y = jo.getValue(Y);
            // Both coordinates must be numbers, so a JSON object with only x gives no position,
            // and toJson then writes neither key.
            if (x instanceof Number && y instanceof Number)
            {
                // intValue truncates any fraction toward zero, so x 12.9 and y -1.5 give the point
                // (12, -1).
                event.setPosition(new Point(((Number) x).intValue(), ((Number) y).intValue()));
            }
            // These four strings are read with "" passed as the fallback, unlike the optional
            // position and component.
            event.setValue(CUtilJsonString.fromJson(jo, VALUE, ""));
            event.setRowId(CUtilJsonString.fromJson(jo, ROW_ID, ""));
            event.setColumnId(CUtilJsonString.fromJson(jo, COLUMN_ID, ""));
            event.setCommand(CUtilJsonString.fromJson(jo, COMMAND, ""));
            CDataKeyModifiers mods = CDataKeyModifiers.create(jo.getValue(MODIFIER));
            // Unparsable modifier data is skipped, so the event keeps an empty modifier set rather
            // than failing.
            if (mods != null)
            {
                event.mModifiers.addModifiers(mods.getModifiers());
            }
            CEventWidgetId component = CEventWidgetId.create(jo.getValue(COMPONENT));
            if (component != null)
            {
                // Only the widget id is kept; the CEventWidgetId wrapper is dropped and rebuilt in
                // toJson.
                event.setComponent(component.getWidgetId());
            }
            return event;
        }
        return null;
    }

    public @Nullable Point getPosition()
    {
        return mPosition;
    }

    public void setPosition(Point aPosition)
    {
        mPosition = aPosition;
    }

    public String getValue()
    {
        return mValue;
    }

    public void setValue(String aValue)
    {
        mValue = aValue;
    }

    public String getRowId()
    {
        return mRowId;
    }

    public void setRowId(String aRowId)
    {
        mRowId = aRowId;
    }

    public void setColumnId(String aColumnId)
    {
        mColumnId = aColumnId;
    }

    public void setCommand(String aCommand)
    {
        mCommand = aCommand;
    }

    public void addModifier(@NotNull EKeyModifier aModifier)
    {
        mModifiers.addModifier(aModifier);
    }

    public void setComponent(CWidgetId aComponent)
    {
        mComponent = aComponent;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        // x and y are written as a pair, matching the pair check in create.
        if (mPosition != null)
        {
            jo.put(X, mPosition.x);
            jo.put(Y, mPosition.y);
        }
        // These four are put without a null check, unlike the position and the component.
        jo.put(VALUE, mValue);
        jo.put(ROW_ID, mRowId);
        jo.put(COLUMN_ID, mColumnId);
        jo.put(COMMAND, mCommand);
        // The modifiers are always written, even when the set is empty.
        jo.put(MODIFIER, mModifiers.toJson());
        if (mComponent != null)
        {
            jo.put(COMPONENT, new CEventWidgetId(mComponent).toJson());
        }
        return jo;
    }
}
