/*
 * Holds an ordered list of item ids. create fills it from a JSON array, keeping only string
 * entries. addIds appends more ids, and toJson writes the list back as a bare array, the same
 * shape that create reads.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ids of the items to select, serialized as a bare JSON array.
 */
public class CEventSelectItems implements IRemoteSkinEvent {

    /**
     * getItemIds returns this list itself, so callers can change the selection through it.
     */
    private final List<String> mItemIds = new ArrayList<>();

    public CEventSelectItems() {
        super();
    }

    /**
     * Non-string entries are skipped; an empty array gives an empty selection.
     */
    public static @Nullable CEventSelectItems create(@Nullable Object aValue) {
        if (aValue instanceof CJsonArray arr) {
            CEventSelectItems event = new CEventSelectItems();
            for (Object o : arr.getChildren()) {
                if (o instanceof String s) {
                    event.mItemIds.add(s);
                }
            }
            return event;
        }
        return null;
    }

    /**
     * Ids are appended in order and duplicates are kept. The builder returns this so that calls
     * can be chained.
     */
    public @NotNull CEventSelectItems addIds(@NotNull Collection<String> aIds) {
        mItemIds.addAll(aIds);
        return this;
    }

    public @NotNull Collection<String> getItemIds() {
        return mItemIds;
    }

    @Override
    public @NotNull Object toJson() {
        // The output is an array, not an object, because create only accepts a CJsonArray.
        return new CJsonArray(mItemIds);
    }
}
