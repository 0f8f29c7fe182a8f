/*
 * Collects id and value pairs for changed tree nodes: create parses each child of a JSON array
 * with CEventIdAndValue.create, add appends further pairs, and toJson rebuilds the array from each
 * pair's own toJson in list order.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changed tree nodes as a bare JSON array of id and value pairs.
 */
public class CEventTreeChangeNotification implements IRemoteSkinEvent {

    private final List<CEventIdAndValue> mValues = new ArrayList<>();

    public static @Nullable CEventTreeChangeNotification create(@Nullable Object aValue) {
        // Only a CJsonArray is accepted; a JSON object or null gives null, while an array whose
        // children are all rejected gives an event with no values.
        if (aValue instanceof CJsonArray arr) {
            CEventTreeChangeNotification event = new CEventTreeChangeNotification();
            for (Object o : arr.getChildren()) {
                CEventIdAndValue value = CEventIdAndValue.create(o);
                if (value != null) {
                    event.mValues.add(value);
                }
            }
            return event;
        }
        return null;
    }

    public void add(@NotNull CEventIdAndValue aValue) {
        mValues.add(aValue);
    }

    public @NotNull Collection<CEventIdAndValue> getValues() {
        return mValues;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonArray arr = new CJsonArray();
        for (CEventIdAndValue value : mValues) {
            arr.add(value.toJson());
        }
        return arr;
    }
}
