/*
 * Reads float members by one key, or by the first present key of several. The result, or null when
 * no key is present, goes to CUtilFloat.fromObject with aDefault as the fallback.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilFloat;

import org.jetbrains.annotations.NotNull;

public class CUtilJsonFloat {
    private CUtilJsonFloat() {
        super();
    }

    public static float fromJson(@NotNull CJsonObject aJsonObject, @NotNull String aKey, float aDefault) {
        Object value = aJsonObject.getValue(aKey);
        return CUtilFloat.fromObject(value, aDefault);
    }

    public static float fromJson(@NotNull CJsonObject aJsonObject, @NotNull String[] aKeys, float aDefault) {
        Object value = aJsonObject.getValue(aKeys, null);
        return CUtilFloat.fromObject(value, aDefault);
    }
}
