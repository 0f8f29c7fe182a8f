/*
 * Addresses one table cell by column id and row id and carries its label attributes plus an
 * optional reset flag. create reads the ids and the label attributes from the same flat JSON
 * object, and toJson writes them back into one object. equals and hashCode use only the two ids,
 * so events for the same cell compare equal whatever their attributes.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventTableCell implements IRemoteSkinEvent
{
    private static final String COLUMN_ID = "columnId";
    private static final String ROW_ID = "rowId";
    private static final String RESET = "reset";

    private final String mColumnId;
    private final String mRowId;
    private final CEventLabelAttributes mLabelAttributes;

    /**
     * Null means the JSON had no "reset" key; toJson then leaves the key out.
     */
    private Boolean mReset;


    public CEventTableCell(@NotNull String aColumnId, @NotNull String aRowId)
    {
        mColumnId = aColumnId;
        mRowId = aRowId;

        mLabelAttributes = new CEventLabelAttributes();
    }

    /**
     * Replaces a null attribute object with an empty one, so getLabelAttributes never returns
     * null.
     */
    private CEventTableCell(@NotNull String aColumnId,
                            @NotNull String aRowId,
                            @Nullable CEventLabelAttributes aLabelAttributes)
    {
        mColumnId = aColumnId;
        mRowId = aRowId;

        mLabelAttributes = aLabelAttributes == null ? new CEventLabelAttributes() : aLabelAttributes;
    }


    public static @Nullable CEventTableCell create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            Object o = jo.getValue(COLUMN_ID);
            String columnId = CUtilString.fromObject(o, null);
            // Both ids must pass CUtilString.isValid; if either fails, create returns null.
            if (CUtilString.isValid(columnId))
            {
                o = jo.getValue(ROW_ID);
                String rowId = CUtilString.fromObject(o, null);
                if (CUtilString.isValid(rowId))
                {
                    // The whole input object is handed to CEventLabelAttributes, so label
                    // attributes sit beside columnId and rowId rather than under a nested key.
                    CEventLabelAttributes widgetItem = CEventLabelAttributes.create(aValue);

                    CEventTableCell event = new CEventTableCell(columnId, rowId, widgetItem);

                    o = jo.getValue(RESET);
                    if (o != null)
                    {
                        // The flag is set only when the key is present, and the fallback passed
                        // for its conversion is true.
                        boolean reset = CUtilBoolean.fromObject(o, true);
                        event.setReset(reset);
                    }
                    return event;
                }
            }
        }

        return null;
    }

    public @NotNull String getColumnId()
    {
        return mColumnId;
    }

    public @NotNull String getRowId()
    {
        return mRowId;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        jo.put(COLUMN_ID, mColumnId);
        jo.put(ROW_ID, mRowId);
        // The attributes write their keys straight into this object, mirroring the flat layout
        // that create reads.
        mLabelAttributes.toJson(jo);

        if (mReset != null)
        {
            jo.put(RESET, mReset);
        }

        return jo;
    }

    public @Nullable Boolean shallResetBefore()
    {
        return mReset;
    }

    public void setReset(Boolean aReset)
    {
        mReset = aReset;
    }

    public @NotNull CEventLabelAttributes getLabelAttributes()
    {
        return mLabelAttributes;
    }

    @Override
    public boolean equals(Object aO)
    {
        if (this == aO)
        {
            return true;
        }
        if (aO == null || getClass() != aO.getClass())
        {
            return false;
        }
        CEventTableCell cell = (CEventTableCell) aO;
        // Label attributes and reset are ignored, so a set or map keyed on cells keeps only one
        // event per column and row pair.
        return mColumnId.equals(cell.mColumnId) && mRowId.equals(cell.mRowId);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two ids that equals compares, keeping the two consistent.
        return Objects.hash(mColumnId, mRowId);
    }
}
