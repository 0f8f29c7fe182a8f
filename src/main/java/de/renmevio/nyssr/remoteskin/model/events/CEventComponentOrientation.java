/*
 * Wraps a component orientation that travels as a bare string rather than a JSON object. create
 * maps the string to the enum with WesternEurope as the fallback, and toJson returns the
 * constant's name, which create reads back.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.remoteskin.model.enums.EComponentOrientation;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventComponentOrientation implements IRemoteSkinEvent {

    private static final String COMPONENT_ORIENTATION = "componentorientation"; // NON-NLS
    private final EComponentOrientation mComponentOrientation;

    public CEventComponentOrientation(@NotNull EComponentOrientation aComponentOrientation) {
        mComponentOrientation = aComponentOrientation;
    }

    public static @Nullable CEventComponentOrientation create(@Nullable Object aValue) {
        // Any non-string input, including a JSON object, yields null.
        if (aValue instanceof String) {
            EComponentOrientation co = CUtilEnum.fromString(EComponentOrientation.class, (String) aValue, EComponentOrientation.WesternEurope);
            return new CEventComponentOrientation(co);
        }
        return null;
    }

    @Override
    public @NotNull Object toJson() {
        return mComponentOrientation.name();
    }

    public EComponentOrientation getComponentOrientation() {
        return mComponentOrientation;
    }
}
