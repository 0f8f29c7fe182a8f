/*
 * Converts string collections and arrays into CJsonArray values and reads them back as string
 * lists. The toJson variants return null for null or empty input. Because the array is built
 * through CJsonArray's constructors, strings failing CUtilString.isValid are dropped, so a
 * non-empty input can still produce an empty array. Reading accepts any object and returns an
 * empty list unless it is a CJsonArray.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilJsonStringList {
    private CUtilJsonStringList() {
        super();
    }

    public static @Nullable CJsonArray toJson(@Nullable Collection<String> aList) {
        if ((aList != null) && (!aList.isEmpty())) {
            return new CJsonArray(aList);
        }
        return null;
    }

    public static @Nullable CJsonArray toJson(@Nullable String[] aArray) {
        if ((aArray != null) && (aArray.length > 0)) {
            return new CJsonArray(aArray);
        }
        return null;
    }

    /**
     * Nothing is put for an empty aList. An array that ends up empty after filtering is still put,
     * since put drops only null and empty strings.
     */
    public static void toJson(@NotNull CJsonObject aJsonObject, @NotNull String aKey, @NotNull Collection<String> aList) {
        CJsonArray arr = toJson(aList);
        if (arr != null) aJsonObject.put(aKey, arr);
    }

    /**
     * Each element becomes its toString text, so an Integer 7 becomes "7". Any value other than a
     * CJsonArray, including null, gives an empty list.
     */
    public static @NotNull List<String> fromJson(@Nullable Object aValue) {
        List<String> list = new ArrayList<>();
        if (aValue instanceof CJsonArray arr) {
            for (Object o : arr.getChildren()) {
                list.add(o.toString());
            }
            return list;
        }
        return list;
    }

    public static @NotNull List<String> fromJson(@NotNull CJsonObject aJsonObject, @NotNull String aKey) {
        Object value = aJsonObject.getValue(aKey);
        return fromJson(value);
    }
}
