/*
 * Reports text typed into a combo box editor, together with the id of the entry that was selected
 * before, if any. create reads both keys from a JSON object. toJson writes each key only when
 * CUtilString.isValid accepts its value.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventComboBoxEditorNotification implements IRemoteSkinEvent {

    private static final String KEY_LAST_SELECTED_ID = "lastId"; // NON-NLS
    private static final String KEY_NEW_TEXT = "newText"; // NON-NLS

    private final String mLastSelectedId;
    private final String mNewText;

    public CEventComboBoxEditorNotification(@Nullable String aLastSelectedId, @NotNull String aNewText) {
        mLastSelectedId = aLastSelectedId;
        mNewText = aNewText;
    }

    public static @Nullable CEventComboBoxEditorNotification create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            String id = CUtilJsonString.fromJson(jo, KEY_LAST_SELECTED_ID, null);
            // The text falls back to an empty string, while a missing last id stays null.
            String newText = CUtilJsonString.fromJson(jo, KEY_NEW_TEXT, "");

            return new CEventComboBoxEditorNotification(id, newText);
        }
        return null;
    }

    public String getLastSelectedId() {
        return mLastSelectedId;
    }

    public @NotNull String getNewText() {
        return mNewText;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);

        // Keys left out here come back through create as a null id and as empty text.
        if (CUtilString.isValid(mLastSelectedId)) {
            jo.put(KEY_LAST_SELECTED_ID, mLastSelectedId);
        }

        if (CUtilString.isValid(mNewText)) {
            jo.put(KEY_NEW_TEXT, mNewText);
        }

        return jo;
    }
}
