/*
 * Reads a long member by key through CUtilLong.fromObject.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilLong;

import org.jetbrains.annotations.NotNull;

public class CUtilJsonLong {

    private CUtilJsonLong() {
        super();
    }

    public static long fromJson(@NotNull CJsonObject aValue, @NotNull String aKey, long aDefault) {
        // An absent key returns aDefault boxed as a Long, which CUtilLong then converts back.
        Object value = aValue.getValue(aKey, aDefault);
        if (value != null) {
            return CUtilLong.fromObject(value, aDefault);
        }
        return aDefault;
    }
}
