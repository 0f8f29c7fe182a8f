/*
 * Turns a CJsonArray member into a float array, converting element by element through
 * CUtilFloat.fromObject.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilFloat;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CUtilJsonFloatArray {

    private CUtilJsonFloatArray() {
        super();
    }

    /**
     * An absent key, or a value that is not a CJsonArray, returns aDefault as given. An empty
     * array gives a zero-length float[]. Elements keep their order.
     */
    public static float[] fromJson(@NotNull CJsonObject aJsonObject, @NotNull String aKey, float[] aDefault) {
        Object value = aJsonObject.getValue(aKey, null);
        if (value instanceof CJsonArray arr) {
            Collection<Object> children = arr.getChildren();
            float[] result = new float[children.size()];
            int i = 0;
            for (Object o : children) {
                result[i] = CUtilFloat.fromObject(o);
                ++i;
            }
            return result;
        }
        return aDefault;
    }
}
