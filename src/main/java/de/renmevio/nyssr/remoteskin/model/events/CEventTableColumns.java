/*
 * Holds an ordered list of column descriptions. create accepts either a JSON object with a
 * "columns" array or a bare array, and parses each element with CEventTableColumn.create. toJson
 * always writes the object form.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventTableColumns implements IRemoteSkinEvent
{
    public static final String COLUMNS = "columns";

    /**
     * Kept by reference; getColumns returns this same list, so callers share and can change it.
     */
    private final List<CEventTableColumn> mColumns;


    public CEventTableColumns(@NotNull List<CEventTableColumn> aColumns)
    {
        mColumns = aColumns;
    }

    public static @Nullable CEventTableColumns create(@Nullable Object aValue)
    {
        // An object without a "columns" array, or any input that is neither object nor array,
        // returns null. A bare array always yields an event, possibly with an empty list.
        if (aValue instanceof CJsonObject jo)
        {
            Object oo = jo.getValue(COLUMNS);
            if (oo instanceof CJsonArray)
            {
                List<CEventTableColumn> columns = readColumns((CJsonArray) oo);
                return new CEventTableColumns(columns);
            }
        }
        else if (aValue instanceof CJsonArray)
        {
            List<CEventTableColumn> columns = readColumns((CJsonArray) aValue);
            return new CEventTableColumns(columns);
        }

        return null;
    }

    /**
     * Elements that CEventTableColumn.create rejects are skipped without notice. For example, an
     * array of three where one entry lacks a valid columnId gives a list of two, in their original
     * order.
     */
    private static @NotNull List<CEventTableColumn> readColumns(@NotNull CJsonArray aJsonArray)
    {
        List<CEventTableColumn> columns = new ArrayList<>();

        for (Object o : aJsonArray.getChildren())
        {
            CEventTableColumn column = CEventTableColumn.create(o);
            if (column != null)
            {
                columns.add(column);
            }
        }

        return columns;
    }

    public List<CEventTableColumn> getColumns()
    {
        return mColumns;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        CJsonArray arr = new CJsonArray();
        // Writes the object form even when the input was a bare array.
        for (CEventTableColumn col : mColumns)
        {
            arr.add(col.toJson());
        }
        jo.put(COLUMNS, arr);

        return jo;
    }
}
