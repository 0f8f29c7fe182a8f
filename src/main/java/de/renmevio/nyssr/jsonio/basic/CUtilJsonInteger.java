/*
 * Reads int members by one key, or by the first present key of several. Conversion goes through
 * CUtilInteger.fromObject, which gets null when no key is present and uses aDefault as the
 * fallback.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilInteger;

import org.jetbrains.annotations.NotNull;

public class CUtilJsonInteger {
    private CUtilJsonInteger() {
        super();
    }

    public static int fromJson(@NotNull CJsonObject aValue, @NotNull String aKey, int aDefault) {
        Object o = aValue.getValue(aKey, null);
        return CUtilInteger.fromObject(o, aDefault);
    }

    public static int fromJson(@NotNull CJsonObject aValue, @NotNull String[] aKeys, int aDefault) {
        Object o = aValue.getValue(aKeys, null);
        return CUtilInteger.fromObject(o, aDefault);
    }
}
