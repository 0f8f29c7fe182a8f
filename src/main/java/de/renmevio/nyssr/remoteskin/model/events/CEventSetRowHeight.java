/*
 * Carries a row height between JSON and Java: create reads an object with the keys "rowId" and
 * "height", and toJson writes the same two keys back, so both methods share one key layout. Once
 * built, an instance does not change.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Row height of one table row, or of all rows when the row id is null.
 */
public class CEventSetRowHeight implements IRemoteSkinEvent {

    static final String ROW_ID = "rowId"; // NON-NLS
    static final String HEIGHT = "height"; // NON-NLS

    private final String mRowId;
    private final int mHeight;

    public CEventSetRowHeight(@Nullable String aRowId, int aHeight) {
        mRowId = aRowId;
        mHeight = aHeight;
    }

    /**
     * A missing or non-positive height rejects the event.
     */
    public static @Nullable CEventSetRowHeight create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            // A missing height reads as 0, which the check below treats like a zero or negative
            // height, e.g. {"rowId":"r1"} gives null.
            int height = CUtilJsonInteger.fromJson(jo, HEIGHT, 0);
            if (height > 0) {
                // The row id is read only after the height passes, and a missing id is passed on
                // as null.
                return new CEventSetRowHeight(CUtilJsonString.fromJson(jo, ROW_ID, null), height);
            }
        }
        return null;
    }

    public @Nullable String getRowId() {
        return mRowId;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(ROW_ID, mRowId);
        jo.put(HEIGHT, mHeight);
        return jo;
    }
}
