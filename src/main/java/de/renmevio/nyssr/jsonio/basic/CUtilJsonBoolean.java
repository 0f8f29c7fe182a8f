/*
 * Reads booleans from CJsonObject members through CUtilBoolean.fromObject. The primitive variants
 * substitute a default, and the boxed variant reports an absent key as null.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilJsonBoolean {
    private CUtilJsonBoolean() {
        super();
    }

    public static boolean fromJson(@NotNull CJsonObject aValue, @NotNull String aKey, boolean aDefault) {
        Object o = aValue.getValue(aKey, null);
        return CUtilBoolean.fromObject(o, aDefault);
    }

    /**
     * Only the first present key of aKeys is converted.
     */
    public static boolean fromJson(@NotNull CJsonObject aValue, @NotNull String[] aKeys, boolean aDefault) {
        Object o = aValue.getValue(aKeys, null);
        return CUtilBoolean.fromObject(o, aDefault);
    }

    /**
     * A missing key yields null rather than false. A present value is converted with false as the
     * fallback.
     */
    public static @Nullable Boolean fromJson(@NotNull CJsonObject aValue, @NotNull String aKey) {
        Object o = aValue.getValue(aKey, null);
        if (o == null) {
            return null;
        }
        return CUtilBoolean.fromObject(o, false);
    }
}
