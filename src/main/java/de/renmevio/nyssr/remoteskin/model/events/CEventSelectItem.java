/*
 * create accepts either a JSON object holding itemId or a bare string id. toJson always writes the
 * object form, so a bare string comes back as an object.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The id of one item to select, as an object or a bare string.
 */
public class CEventSelectItem implements IRemoteSkinEvent {

    static final String ITEM_ID = "itemId"; // NON-NLS

    private final String mItemId;

    public CEventSelectItem(@NotNull String aItemId) {
        mItemId = aItemId;
    }

    public static @Nullable CEventSelectItem create(@Nullable Object aValue) {
        String id = null;
        if (aValue instanceof CJsonObject jo) {
            // The null fallback lets a missing key reach the validity check below.
            id = CUtilJsonString.fromJson(jo, ITEM_ID, null);
        } else if (aValue instanceof String s) {
            id = s;
        }
        // id is still null for any other input type. An event is built only when
        // CUtilString.isValid accepts the id.
        return CUtilString.isValid(id) ? new CEventSelectItem(id) : null;
    }

    public @NotNull String getItemId() {
        return mItemId;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(ITEM_ID, mItemId);
        return jo;
    }
}
