/*
 * Pairs a column id with label attributes: create reads "columnId" and hands the same JSON object
 * to CEventLabelAttributes.create, and toJson writes the id and then lets the attributes add their
 * keys to that one object. The public constructor starts with fresh CEventLabelAttributes, while
 * create uses the private constructor to keep the parsed attributes.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The header of one table column. Like CEventTableCell, its label attributes share the JSON
 * object with the column id.
 */
public class CEventTableHeader implements IRemoteSkinEvent
{
    public static final String COLUMN_ID = "columnId";

    private final String mColumnId;
    private final CEventLabelAttributes mLabelAttributes;

    public CEventTableHeader(@NotNull String aColumnId)
    {
        this(aColumnId, new CEventLabelAttributes());
    }

    private CEventTableHeader(@NotNull String aColumnId, @NotNull CEventLabelAttributes aLabelAttributes)
    {
        mColumnId = aColumnId;
        mLabelAttributes = aLabelAttributes;
    }

    /**
     * A missing or empty column id rejects the header.
     */
    public static @Nullable CEventTableHeader create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            String columnId = CUtilJsonString.fromJson(jo, COLUMN_ID, null);
            if (CUtilString.isValid(columnId))
            {
                return new CEventTableHeader(columnId, CEventLabelAttributes.create(jo));
            }
        }
        return null;
    }

    public @NotNull String getColumnId()
    {
        return mColumnId;
    }

    public @NotNull CEventLabelAttributes getLabelAttributes()
    {
        return mLabelAttributes;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        jo.put(COLUMN_ID, mColumnId);
        // The attributes write into jo itself rather than into a nested object, so their keys sit
        // beside "columnId" and create can read both from one object.
        mLabelAttributes.toJson(jo);
        return jo;
    }
}
