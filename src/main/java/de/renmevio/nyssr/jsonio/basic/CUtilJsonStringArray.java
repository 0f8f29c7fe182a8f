/*
 * Converts between String arrays and CJsonArray, reading elements back with toString so that
 * non-string elements become their text form.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CUtilJsonStringArray {
    private CUtilJsonStringArray() {
        super();
    }

    /**
     * Unlike CJsonArray's String[] constructor, every element is added with no CUtilString.isValid
     * filtering.
     */
    public static @NotNull CJsonArray toJson(@NotNull String[] aArray) {
        CJsonArray arr = new CJsonArray();
        for (String s : aArray) {
            arr.add(s);
        }
        return arr;
    }

    /**
     * An absent key, or a value that is not an array, yields a new empty list.
     */
    public static @NotNull List<String> fromJson(@NotNull CJsonObject aValue, @NotNull String aKey) {
        Object value = aValue.getValue(aKey);
        if (value instanceof CJsonArray) {
            return fromJson((CJsonArray) value);
        }
        return new ArrayList<>();
    }

    /**
     * Each element becomes its toString text, so an Integer 3 becomes "3". Order is kept.
     */
    public static @NotNull List<String> fromJson(@NotNull CJsonArray aJsonArray) {
        List<String> list = new ArrayList<>();
        Collection<Object> children = aJsonArray.getChildren();
        for (Object child : children) {
            list.add(child.toString());
        }
        return list;
    }
}
