/*
 * Carries the ordered entries of a combo box as a list of label items. create reads them from the
 * items array of a JSON object, and toJson writes each item's JSON back under the same key.
 * Callers can also build the list with add before sending.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventComboBoxContent implements IRemoteSkinEvent {

    public static final String ITEMS = "items"; // NON-NLS

    private final List<CEventLabelItem> mData;

    public CEventComboBoxContent() {
        this.mData = new ArrayList<>();
    }

    public static @Nullable CEventComboBoxContent create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            Object oo = jo.getValue(ITEMS);
            // A missing or non-array items value yields null rather than an empty event, while an
            // empty array yields an event with no items.
            if (oo instanceof CJsonArray) {
                CEventComboBoxContent event = new CEventComboBoxContent();
                CJsonArray arr = (CJsonArray) oo;
                for (Object o : arr.getChildren()) {
                    CEventLabelItem row = CEventLabelItem.create(o);
                    // Children that CEventLabelItem.create rejects are skipped, so the item count
                    // can be smaller than the array length.
                    if (row != null) {
                        event.add(row);
                    }
                }
                return event;
            }
        }
        return null;
    }

    public void add(@NotNull CEventLabelItem aItem) {
        mData.add(aItem);
    }

    /**
     * Returns the internal list itself, so changes made through it change what toJson writes.
     */
    public @NotNull List<CEventLabelItem> getItems() {
        return mData;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        CJsonArray arr = new CJsonArray();
        for (CEventLabelItem row : mData) {
            arr.add(row.toJson());
        }
        jo.put(ITEMS, arr);
        return jo;
    }
}
