/*
 * Holds an ordered list of column headers that travels as a bare JSON array: create accepts only a
 * CJsonArray and parses each child through CEventTableHeader.create, and toJson emits each
 * header's object in list order.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The headers of several table columns, serialized as a bare JSON array.
 */
public class CEventTableHeaders implements IRemoteSkinEvent
{
    /**
     * getHeader returns this same list, so changes made through it, or through the list the caller
     * passed to the constructor, show up in toJson.
     */
    private final List<CEventTableHeader> mHeader;

    /**
     * The list is kept as passed, not copied.
     */
    public CEventTableHeaders(@NotNull List<CEventTableHeader> aHeader)
    {
        mHeader = aHeader;
    }

    /**
     * Entries that CEventTableHeader rejects are skipped.
     */
    public static @Nullable CEventTableHeaders create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonArray arr)
        {
            List<CEventTableHeader> header = new ArrayList<>();
            for (Object o : arr.getChildren())
            {
                CEventTableHeader h = CEventTableHeader.create(o);
                if (h != null)
                {
                    header.add(h);
                }
            }
            // An array whose entries are all rejected still yields an event, with an empty list.
            return new CEventTableHeaders(header);
        }
        return null;
    }

    public @NotNull Collection<CEventTableHeader> getHeader()
    {
        return mHeader;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonArray arr = new CJsonArray();
        for (CEventTableHeader h : mHeader)
        {
            arr.add(h.toJson());
        }
        return arr;
    }
}
