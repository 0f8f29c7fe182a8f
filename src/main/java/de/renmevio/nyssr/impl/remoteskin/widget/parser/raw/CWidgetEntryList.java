/*
 * Indexes widget entries by their id after CUtilNormalize.normalize, so add and find treat ids
 * that normalize alike as the same entry. Adding an entry whose normalized id is already present
 * replaces the earlier one. getEntries returns the map's live values view in no fixed order.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.widget.parser.IWidgetEntry;
import de.renmevio.nyssr.widget.parser.IWidgetEntryList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CWidgetEntryList implements IWidgetEntryList
{
    private final Map<String, IWidgetEntry> mEntries;

    public CWidgetEntryList()
    {
        mEntries = new HashMap<>();
    }

    @Override
    public void add(@NotNull IWidgetEntry aEntry)
    {
        String key = CUtilNormalize.normalize(aEntry.getId());
        mEntries.put(key, aEntry);
    }

    /**
     * Merges another list entry by entry, with the same replace-on-duplicate rule.
     */
    public void add(@NotNull IWidgetEntryList aList)
    {
        for (IWidgetEntry entry : aList.getEntries())
        {
            mEntries.put(CUtilNormalize.normalize(entry.getId()), entry);
        }
    }

    @Override
    public IWidgetEntry find(String aId)
    {
        String key = CUtilNormalize.normalize(aId);
        return mEntries.get(key);
    }

    @Override
    public Collection<IWidgetEntry> getEntries()
    {
        return mEntries.values();
    }

    public int size()
    {
        return mEntries.size();
    }
}
