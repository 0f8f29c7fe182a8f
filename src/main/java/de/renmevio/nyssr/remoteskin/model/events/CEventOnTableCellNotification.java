/*
 * Identifies a table cell by its column id and row id together with its value, and converts it to
 * and from a JSON object. Both ids are required when reading, while the value is optional and
 * becomes an empty string when absent.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventOnTableCellNotification implements IRemoteSkinEvent
{
    public static final String COLUMN_ID = "columnid";
    public static final String ROW_ID = "rowid";
    public static final String VALUE = "value";

    private final String mColumnId;
    private final String mRowId;
    private final String mValue;


    /**
     * All three fields are set only here and have no setters, so the event is fixed once built.
     */
    public CEventOnTableCellNotification(@NotNull String aColumnId, @NotNull String aRowId, @NotNull String aValue)
    {
        mColumnId = aColumnId;
        mRowId = aRowId;
        mValue = aValue;
    }


    public static CEventOnTableCellNotification create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            String columnId = CUtilJsonString.fromJson(jo, COLUMN_ID, null);
            String rowId = CUtilJsonString.fromJson(jo, ROW_ID, null);

            // Both ids must pass CUtilString.isValid. If either is missing or rejected, create
            // returns null even though the input was a JSON object.
            if (CUtilString.isValid(columnId) && CUtilString.isValid(rowId))
            {
                String value = CUtilJsonString.fromJson(jo, VALUE, "");

                return new CEventOnTableCellNotification(columnId, rowId, value);
            }
        }

        return null;
    }

    @NotNull
    public String getColumnId()
    {
        return mColumnId;
    }

    @NotNull
    public String getRowId()
    {
        return mRowId;
    }

    @NotNull
    public String getValue()
    {
        return mValue;
    }


    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        // All three keys are written every time, the same keys that create reads back.
        jo.put(COLUMN_ID, mColumnId);
        jo.put(ROW_ID, mRowId);
        jo.put(VALUE, mValue);

        return jo;
    }
}
