/*
 * Wraps one column selection mode for the remote skin protocol. create reads the mode either from
 * the columnSelectionMode key of a JSON object or directly from a string, using single whenever
 * the lookup falls back. toJson always writes the object form, which create reads back.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EColumnSelectionMode;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventColumnSelectionMode implements IRemoteSkinEvent {

    private static final String COLUMN_SELECTION_MODE = "columnSelectionMode"; // NON-NLS
    private static final EColumnSelectionMode DEFAULT = EColumnSelectionMode.single;
    private static final String DEFAULT_STRING = DEFAULT.name();
    private final EColumnSelectionMode mMode;

    public CEventColumnSelectionMode(@NotNull EColumnSelectionMode aMode) {
        mMode = aMode;
    }

    public @Nullable static CEventColumnSelectionMode create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            // A missing key yields the default's name, which then maps back to single, so an empty
            // object means single.
            String s = CUtilJsonString.fromJson(jo, COLUMN_SELECTION_MODE, DEFAULT_STRING);
            EColumnSelectionMode mode = CUtilEnum.fromString(EColumnSelectionMode.class, s, DEFAULT);
            return new CEventColumnSelectionMode(mode);
        } else if (aValue instanceof String) {
            // Same enum lookup as above, but on the raw string; any other input type gives null.
            EColumnSelectionMode mode = CUtilEnum.fromString(EColumnSelectionMode.class, (String) aValue, DEFAULT);
            return new CEventColumnSelectionMode(mode);
        }

        return null;
    }

    public @NotNull EColumnSelectionMode getMode() {
        return mMode;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(COLUMN_SELECTION_MODE, mMode.name());
        return jo;
    }
}
