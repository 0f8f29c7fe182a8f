/*
 * Holds label items in a map keyed by id, with their display order kept in a CVisibleIds that maps
 * indexes to ids. Size comes from the map, and lookup by index goes from index to id to item.
 * Adding and clearing fire the matching list events so attached views repaint.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.listbox;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table.CVisibleIds;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;

import org.jetbrains.annotations.NotNull;

public class CListModel extends AbstractListModel<CEventLabelItem>
{
    private final Map<String, CEventLabelItem> mEntries;

    private final CVisibleIds mIds;

    public CListModel()
    {
        mEntries = new HashMap<>();
        mIds = new CVisibleIds();
    }


    @Override
    public int getSize()
    {
        return mEntries.size();
    }


    @Override
    public CEventLabelItem getElementAt(int aIndex)
    {
        String id = mIds.getByIndex(aIndex);
        if (id != null) {
            return mEntries.get(id);
        } else {
            return null;
        }
    }


    public void removeAllElements()
    {
        // Taken before clearing. For an empty model it is -1 and no event is fired.
        int lastIndex = mEntries.size() - 1;
        mIds.clear();
        mEntries.clear();
        if (lastIndex >= 0) {
            super.fireIntervalRemoved(this, 0, lastIndex);
        }
    }


    public CEventLabelItem getById(@NotNull String aId)
    {
        return mEntries.get(aId);
    }


    public int getIndexOfEntry(@NotNull String aId)
    {
        return mIds.getIndex(aId);
    }


    public void addEntry(@NotNull CEventLabelItem aEntry)
    {
        String id = aEntry.getId();

        // A known id replaces its item, keeps its index and fires contents changed. A new id is
        // registered in the ids and fires interval added at its index. Example: with ids A and B,
        // adding B again reports a change at index 1.
        CEventLabelItem previous = mEntries.put(id, aEntry);
        if (previous == null) {
            mIds.addId(id);
        }

        int index = mIds.getIndex(id);
        if (previous != null) {
            super.fireContentsChanged(this, index, index);
        } else {
            super.fireIntervalAdded(this, index, index);
        }
    }

}
