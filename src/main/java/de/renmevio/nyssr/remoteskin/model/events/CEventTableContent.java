/*
 * Collects table cells into one event: create walks the "cells" array of a JSON object and hands
 * each child to CEventTableCell.create, while toJson rebuilds the same {"cells": [...]} shape from
 * each cell's own toJson. Cells can also be added one by one through addCell before serializing.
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
 * The whole content of a table as a list of cells.
 */
public class CEventTableContent implements IRemoteSkinEvent
{
    public static final String CELLS = "cells";

    /**
     * Keeps cells in insertion order, which toJson reproduces; getCells returns this list itself,
     * not a copy.
     */
    private final List<CEventTableCell> mCells = new ArrayList<>();

    public CEventTableContent()
    {
        super();
    }

    /**
     * Accepts {"cells": [...]}; cells that CEventTableCell rejects are skipped.
     */
    public static @Nullable CEventTableContent create(@Nullable Object aValue)
    {
        // Both checks must pass: a non-object, or an object whose "cells" value is missing or not
        // an array, gives null rather than an empty event.
        if (aValue instanceof CJsonObject jo && jo.getValue(CELLS) instanceof CJsonArray arr)
        {
            CEventTableContent event = new CEventTableContent();
            for (Object o : arr.getChildren())
            {
                CEventTableCell cell = CEventTableCell.create(o);
                if (cell != null)
                {
                    event.addCell(cell);
                }
            }
            return event;
        }
        return null;
    }

    public void addCell(@NotNull CEventTableCell aCell)
    {
        mCells.add(aCell);
    }

    public @NotNull Collection<CEventTableCell> getCells()
    {
        return mCells;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        CJsonArray arr = new CJsonArray();
        for (CEventTableCell cell : mCells)
        {
            arr.add(cell.toJson());
        }
        jo.put(CELLS, arr);
        return jo;
    }
}
