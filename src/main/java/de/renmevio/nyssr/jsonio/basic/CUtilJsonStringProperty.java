/*
 * Maps a CStringProperty to a plain-key CJsonObject with "key" and "value" members, and maps such
 * an object back.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilJsonStringProperty {

    private static final String KEY = "key";
    private static final String VALUE = "value";

    private CUtilJsonStringProperty() {
        super();
    }

    public static @NotNull Object toJson(@NotNull CStringProperty aValue) {
        CJsonObject jo = new CJsonObject(false);
        jo.put(KEY, aValue.getKey());
        jo.put(VALUE, aValue.getValue());
        return jo;
    }

    /**
     * Returns null unless the key passes CUtilString.isValid. A missing or non-String value
     * becomes "". toJson produces that case for an empty value, because put drops empty strings,
     * so an empty value still round-trips as "".
     */
    public static @Nullable CStringProperty fromJson(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            String key = CUtilJsonString.fromJson(jo, KEY, null);
            if (CUtilString.isValid(key)) {
                String value = CUtilJsonString.fromJson(jo, VALUE, "");
                return new CStringProperty(key, value);
            }
        }
        return null;
    }
}
