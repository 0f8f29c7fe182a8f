/*
 * Describes a selected combo box entry by its id, displayed text and index. create insists on a
 * valid entry id and fills the other two with defaults, while toJson writes all three keys. The
 * key constants have package access. toString returns only the id.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventComboBoxSelectionNotification implements IRemoteSkinEvent {

    static final String ENTRY_ID = "entryId"; // NON-NLS
    static final String DISPLAYED_TEXT = "displayedText"; // NON-NLS
    static final String INDEX = "index"; // NON-NLS

    private final String mEntryId;
    private final String mDisplayedText;
    private final int mIndex;

    public CEventComboBoxSelectionNotification(@NotNull String aEntryId, @Nullable String aDisplayedText, int aIndex) {
        mEntryId = aEntryId;
        mDisplayedText = aDisplayedText;
        mIndex = aIndex;
    }

    public static @Nullable CEventComboBoxSelectionNotification create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            String id = CUtilJsonString.fromJson(jo, ENTRY_ID, null);
            // Without an id that CUtilString.isValid accepts, the whole message is rejected and
            // null is returned.
            if (CUtilString.isValid(id)) {
                String text = CUtilJsonString.fromJson(jo, DISPLAYED_TEXT, "");
                // An absent index reads as -1, and absent text reads as an empty string.
                int index = CUtilJsonInteger.fromJson(jo, INDEX, -1);
                return new CEventComboBoxSelectionNotification(id, text, index);
            }
        }

        return null;
    }

    public @NotNull String getEntryId() {
        return mEntryId;
    }

    public @Nullable String getDisplayedText() {
        return mDisplayedText;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(ENTRY_ID, mEntryId);
        // Written unconditionally, so a null displayed text passed to the constructor is put as
        // is.
        jo.put(DISPLAYED_TEXT, mDisplayedText);
        jo.put(INDEX, mIndex);
        return jo;
    }

    @Override
    public String toString() {
        return mEntryId;
    }
}
