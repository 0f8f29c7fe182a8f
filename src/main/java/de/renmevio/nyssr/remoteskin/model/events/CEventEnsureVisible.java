/*
 * Names an item by a string id so that it is made visible. create takes the id either from the id
 * key of a JSON object or as a bare string, and toJson always writes the object form.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventEnsureVisible implements IRemoteSkinEvent {

    private static final String KEY_ID = "id"; // NON-NLS

    private final String mId;

    public CEventEnsureVisible(@NotNull String aId) {
        mId = aId;
    }

    /**
     * The result can be null for any other input type, or when the id value in the object is not a
     * string.
     */
    public static CEventEnsureVisible create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            Object o = jo.getValue(KEY_ID);
            if (o instanceof String) {
                return new CEventEnsureVisible((String) o);
            }
        } else if (aValue instanceof String) {
            return new CEventEnsureVisible((String) aValue);
        }
        return null;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(KEY_ID, mId);
        return jo;
    }

    public @NotNull String getId() {
        return mId;
    }
}
