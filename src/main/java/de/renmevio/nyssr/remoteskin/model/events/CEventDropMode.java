/*
 * Holds a drop mode and maps it to the matching Swing DropMode constant. create accepts a JSON
 * object with a mode key, or the mode name as a plain string, and defaults to on. toJson leaves
 * the key out for the default, so an empty object stands for on.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.enums.EDropMode;
import de.renmevio.nyssr.util.CUtilEnum;

import javax.swing.DropMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventDropMode implements IRemoteSkinEvent {

    static final String KEY_MODE = "mode"; // NON-NLS
    private static final EDropMode DEFAULT_MODE = EDropMode.on;

    private final EDropMode mMode;

    public CEventDropMode(@NotNull EDropMode aMode) {
        mMode = aMode;
    }

    public static @Nullable CEventDropMode create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            Object mode = jo.getValue(KEY_MODE);
            // A missing key gives the default, but a mode value that is not a string makes
            // convertString return null.
            return mode == null ? new CEventDropMode(DEFAULT_MODE) : convertString(mode);
        }
        return convertString(aValue);
    }

    private static @Nullable CEventDropMode convertString(@Nullable Object aValue) {
        if (aValue instanceof String) {
            // Names that the lookup does not match fall back to on.
            EDropMode mode = CUtilEnum.fromString(EDropMode.class, (String) aValue, DEFAULT_MODE);
            return new CEventDropMode(mode);
        }
        return null;
    }

    public DropMode getSwingConstant() {
        return switch (mMode) {
            case on -> DropMode.ON;
            case insert -> DropMode.INSERT;
            case onOrInsert -> DropMode.ON_OR_INSERT;
            // Every enum constant other than the three above maps to USE_SELECTION.
            default -> DropMode.USE_SELECTION;
        };
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);

        // Example: insert writes {"mode":"insert"}, while on writes {}, which create reads back as
        // on.
        if (mMode != DEFAULT_MODE) {
            jo.put(KEY_MODE, mMode.name());
        }

        return jo;
    }

    public EDropMode getMode() {
        return mMode;
    }
}
