/*
 * Writes and reads String members of a CJsonObject, treating any stored value that is not a String
 * as absent.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilJsonString {

    private CUtilJsonString() {
        super();
    }

    /**
     * Null skips the put. An empty string is also not stored, because CJsonObject.put ignores
     * empty strings.
     */
    public static void toJson(@NotNull CJsonObject aJsonObject, @NotNull String aKey, @Nullable String aValue) {
        if (aValue != null) {
            aJsonObject.put(aKey, aValue);
        }
    }

    /**
     * Only the first present key is examined. If its value is not a String, later keys are not
     * tried and aDefault is returned.
     */
    public static String fromJson(@NotNull CJsonObject aValue, @NotNull String[] aKeys, @Nullable String aDefault) {
        Object o = aValue.getValue(aKeys, null);
        if (o instanceof String) {
            return (String) o;
        }
        return aDefault;
    }

    public static String fromJson(@NotNull CJsonObject aValue, @NotNull String aKey, @Nullable String aDefault) {
        Object o = aValue.getValue(aKey, null);
        if (o instanceof String) {
            return (String) o;
        }
        return aDefault;
    }
}
