/*
 * Records a mouse event on a widget and converts it to and from a JSON object. The data covers the
 * click count, the position relative to the widget and to the screen, key modifiers, a
 * popup-trigger flag, and a table row, column and value. Unlike the other events it is mutable:
 * create builds an empty instance, fills it through the setters, and callers may change it
 * afterwards. Every key that create reads falls back to a default (0, false or an empty string)
 * when absent, so any JSON object yields an event and only a non-object input gives null.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.types.CDataKeyModifiers;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventMouseNotification implements IRemoteSkinEvent
{

    public static final String CLICK_COUNT = "clickcount";
    public static final String MODIFIER = "modifier";
    public static final String POPUP_TRIGGER = "popup";
    public static final String SCREEN_X = "screenx";
    public static final String SCREEN_Y = "screeny";
    public static final String X = "x";
    public static final String Y = "y";

    public static final String ROW_ID = "rowid";
    public static final String COLUMN_ID = "columnid";
    public static final String VALUE = "value";

    /**
     * A list, so duplicate modifiers and their order are kept as added.
     */
    private final List<EKeyModifier> mKeyModifiers = new ArrayList<>();
    private int mClickCount;
    /**
     * Stays null on a newly constructed instance until setPosition is called; toJson then skips x
     * and y.
     */
    private Point mPosition;
    private Point mScreenPosition;
    private boolean mIsPopupTrigger;

    /**
     * Table cell context of the click; create sets all three to an empty string when their keys
     * are absent.
     */
    private String mRowId;
    private String mColumnId;
    private String mValue;


    @Nullable
    public static CEventMouseNotification create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            // Uses the implicit no-argument constructor, so all fields keep their Java defaults
            // until the setters below run.
            CEventMouseNotification event = new CEventMouseNotification();

            int clickCount = CUtilJsonInteger.fromJson(jo, CLICK_COUNT, 0);
            event.setClickCount(clickCount);

            // Missing coordinates become 0, so an object without x and y yields the point (0, 0)
            // rather than a null position; the screen position works the same way.
            int x = CUtilJsonInteger.fromJson(jo, X, 0);
            int y = CUtilJsonInteger.fromJson(jo, Y, 0);
            event.setPosition(new Point(x, y));

            x = CUtilJsonInteger.fromJson(jo, SCREEN_X, 0);
            y = CUtilJsonInteger.fromJson(jo, SCREEN_Y, 0);
            event.setScreenPosition(new Point(x, y));

            // Modifiers are optional. An absent key, or a value that CDataKeyModifiers.create
            // cannot read, leaves the list empty instead of rejecting the event.
            Object o = jo.getValue(MODIFIER);

            if (o != null)
            {
                CDataKeyModifiers mod = CDataKeyModifiers.create(o);

                if (mod != null)
                {
                    for (EKeyModifier modifier : mod.getModifiers())
                    {
                        event.addKeyModifier(modifier);
                    }
                }
            }

            boolean isPopupTrigger = CUtilJsonBoolean.fromJson(jo, POPUP_TRIGGER, false);
            event.setPopupTrigger(isPopupTrigger);

            String value = CUtilJsonString.fromJson(jo, VALUE, "");
            event.setValue(value);

            String rowId = CUtilJsonString.fromJson(jo, ROW_ID, "");
            event.setRowId(rowId);

            String columnId = CUtilJsonString.fromJson(jo, COLUMN_ID, "");
            event.setColumnId(columnId);

            return event;
        }

        return null;
    }


    public int getClickCount()
    {
        return mClickCount;
    }

    public void setClickCount(int aClickCount)
    {
        mClickCount = aClickCount;
    }

    @NotNull
    public Point getPosition()
    {
        return mPosition;
    }

    public void setPosition(Point aPosition)
    {
        mPosition = aPosition;
    }

    public Point getScreenPosition()
    {
        return mScreenPosition;
    }

    public void setScreenPosition(Point aScreenPosition)
    {
        mScreenPosition = aScreenPosition;
    }

    @NotNull
    public List<EKeyModifier> getKeyModifiers()
    {
        // Returns the internal list, so adding to it changes the event just as addKeyModifier
        // does.
        return mKeyModifiers;
    }

    public void addKeyModifier(@NotNull EKeyModifier aKeyModifier)
    {
        mKeyModifiers.add(aKeyModifier);
    }

    public boolean isPopupTrigger()
    {
        return mIsPopupTrigger;
    }

    public void setPopupTrigger(boolean aPopupTrigger)
    {
        mIsPopupTrigger = aPopupTrigger;
    }


    public String getRowId()
    {
        return mRowId;
    }

    public void setRowId(String aRowId)
    {
        mRowId = aRowId;
    }

    public String getColumnId()
    {
        return mColumnId;
    }

    public void setColumnId(String aColumnId)
    {
        mColumnId = aColumnId;
    }

    @NotNull
    public String getValue()
    {
        return mValue;
    }

    public void setValue(String aValue)
    {
        mValue = aValue;
    }


    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        jo.put(CLICK_COUNT, mClickCount);

        if (mPosition != null)
        {
            jo.put(X, mPosition.x);
            jo.put(Y, mPosition.y);
        }

        if (mScreenPosition != null)
        {
            jo.put(SCREEN_X, mScreenPosition.x);
            jo.put(SCREEN_Y, mScreenPosition.y);
        }

        // The modifier array is always written, even when the list is empty, under the same key
        // that create reads.
        CDataKeyModifiers mod = new CDataKeyModifiers();
        mod.addModifiers(mKeyModifiers);

        CJsonArray arr = mod.toJson();
        jo.put(MODIFIER, arr);

        jo.put(POPUP_TRIGGER, mIsPopupTrigger);

        // Row and column ids are put without a null check, whereas a null value is replaced by an
        // empty string.
        jo.put(ROW_ID, mRowId);
        jo.put(COLUMN_ID, mColumnId);
        jo.put(VALUE, mValue == null ? "" : mValue);

        return jo;
    }
}
