/*
 * Carries the selected row and column ids of a table as two string lists: create fills them from
 * the "rows" and "columns" arrays of a JSON object, addSelectedRow and addSelectedColumn append to
 * them afterwards, and toJson writes both lists back as arrays. Only the row list has a getter.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ids of the selected rows and columns of a table.
 */
public class CEventTableSelectionNotification implements IRemoteSkinEvent {

    static final String ROWS = "rows"; // NON-NLS
    static final String COLUMNS = "columns"; // NON-NLS

    /**
     * Both lists keep insertion order and allow duplicates; getSelectedRowIds hands out the row
     * list itself.
     */
    private final List<String> mSelectedRowIds = new ArrayList<>();
    private final List<String> mSelectedColumnIds = new ArrayList<>();

    public CEventTableSelectionNotification() {
        super();
    }

    /**
     * Any JSON object gives a notification; missing arrays leave the lists empty.
     */
    public static @Nullable CEventTableSelectionNotification create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            CEventTableSelectionNotification event = new CEventTableSelectionNotification();
            // A "rows" value that is not an array is ignored just like a missing one.
            if (jo.getValue(ROWS) instanceof CJsonArray rows) {
                event.mSelectedRowIds.addAll(rows.getStringList());
            }
            if (jo.getValue(COLUMNS) instanceof CJsonArray columns) {
                event.mSelectedColumnIds.addAll(columns.getStringList());
            }
            return event;
        }
        return null;
    }

    public void addSelectedRow(@NotNull String aRowId) {
        mSelectedRowIds.add(aRowId);
    }

    public void addSelectedColumn(@NotNull String aColumnId) {
        mSelectedColumnIds.add(aColumnId);
    }

    public @NotNull Collection<String> getSelectedRowIds() {
        return mSelectedRowIds;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        // The lists are passed to the CJsonArray constructor at serialization time, so ids added
        // after create appear in the output.
        jo.put(ROWS, new CJsonArray(mSelectedRowIds));
        jo.put(COLUMNS, new CJsonArray(mSelectedColumnIds));
        return jo;
    }
}
