/*
 * Carries how a table may be selected: a boolean for cell selection and an ETableSelectionMode
 * each for columns and rows. create reads three keys from a JSON object, and toJson writes the
 * same three keys, storing each mode under its enum constant name. All fields are final, so an
 * instance does not change after construction.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.ETableSelectionMode;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cell selection flag plus the column and row selection modes of a table.
 */
public class CEventTableSelectionMode implements IRemoteSkinEvent {

    static final String CELL_SELECTION = "cellSelection"; // NON-NLS
    static final String COLUMN_SELECTION_MODE = "columnSelectionMode"; // NON-NLS
    static final String ROW_SELECTION_MODE = "rowSelectionMode"; // NON-NLS

    private final boolean mCellSelectionEnabled;
    private final ETableSelectionMode mColumnSelectionMode;
    private final ETableSelectionMode mRowSelectionMode;

    public CEventTableSelectionMode(boolean aCellSelectionEnabled, @NotNull ETableSelectionMode aColumnSelectionMode, @NotNull ETableSelectionMode aRowSelectionMode) {
        mCellSelectionEnabled = aCellSelectionEnabled;
        mColumnSelectionMode = aColumnSelectionMode;
        mRowSelectionMode = aRowSelectionMode;
    }

    /**
     * Missing or unknown modes fall back to single, a missing cell flag to false.
     */
    public static @Nullable CEventTableSelectionMode create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            // Both strings are read with a null default, so CUtilEnum.fromString, not this method,
            // decides the fallback for missing and unknown names alike.
            String col = CUtilJsonString.fromJson(jo, COLUMN_SELECTION_MODE, null);
            String row = CUtilJsonString.fromJson(jo, ROW_SELECTION_MODE, null);
            return new CEventTableSelectionMode(CUtilJsonBoolean.fromJson(jo, CELL_SELECTION, false),
                                                CUtilEnum.fromString(ETableSelectionMode.class, col, ETableSelectionMode.single),
                                                CUtilEnum.fromString(ETableSelectionMode.class, row, ETableSelectionMode.single));
        }
        return null;
    }

    public boolean isCellSelectionEnabled() {
        return mCellSelectionEnabled;
    }

    public @NotNull ETableSelectionMode getColumnSelectionMode() {
        return mColumnSelectionMode;
    }

    public @NotNull ETableSelectionMode getRowSelectionMode() {
        return mRowSelectionMode;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(CELL_SELECTION, mCellSelectionEnabled);
        // name() writes the constant's declared name, e.g. ETableSelectionMode.single becomes
        // "single".
        jo.put(COLUMN_SELECTION_MODE, mColumnSelectionMode.name());
        jo.put(ROW_SELECTION_MODE, mRowSelectionMode.name());
        return jo;
    }
}
