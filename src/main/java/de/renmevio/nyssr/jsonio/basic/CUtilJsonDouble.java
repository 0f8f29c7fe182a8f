/*
 * Reads a double member by key. It returns aDefault when the key is absent, and otherwise lets
 * CUtilDouble.fromObject convert with the same default.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilDouble;

import org.jetbrains.annotations.NotNull;

public class CUtilJsonDouble {

    private CUtilJsonDouble() {
        super();
    }

    public static double fromJson(@NotNull CJsonObject aValue, @NotNull String aKey, double aDefault) {
        Object o = aValue.getValue(aKey, null);
        if (o != null) {
            return CUtilDouble.fromObject(o, aDefault);
        } else {
            return aDefault;
        }
    }
}
