/*
 * Carries the new item list for a combo box. create reads the items array from a JSON object and
 * turns each element into a CEventLabelItem. toJson writes every item back under the same key, so
 * the two methods round-trip the list in order.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventUpdateComboBox implements IRemoteSkinEvent {

    public static final String ITEMS = "items";

    private final List<CEventLabelItem> mData = new ArrayList<>();

    @Nullable
    public static CEventUpdateComboBox create(@Nullable Object aValue){
        if(aValue instanceof CJsonObject){
            CEventUpdateComboBox event = new CEventUpdateComboBox();

            // A missing or non-array items value still returns an event, with an empty list; only
            // a non-object input gives null.
            Object o = ((CJsonObject) aValue).getValue(ITEMS);
            if(o instanceof CJsonArray){
                for(Object child : ((CJsonArray) o).getChildren()){
                    // Elements that CEventLabelItem.create rejects are skipped, so a three-element
                    // array with one bad entry yields two items.
                    CEventLabelItem item = CEventLabelItem.create(child);
                    if(item != null){
                        event.addItem(item);
                    }
                }
            }
            return event;
        }
        return null;
    }

    /**
     * Returns the list the event holds, so additions through it or through addItem both change
     * what toJson writes.
     */
    public List<CEventLabelItem> getData() {
        return mData;
    }

    public void addItem(@NotNull CEventLabelItem aItem){
        mData.add(aItem);
    }

    @Override
    @NotNull
    public Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        CJsonArray arr = new CJsonArray();
        for(CEventLabelItem datum : mData){
            arr.add(datum.toJson());
        }
        // The items key is always written, even for an empty list.
        jo.put(ITEMS, arr);
        return jo;
    }
}
