/*
 * Reads a char member by key through CUtilChar.fromObject.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilChar;

import org.jetbrains.annotations.NotNull;

public class CUtilJsonChar {
    private CUtilJsonChar() {
        super();
    }

    public static char fromJson(@NotNull CJsonObject aValue, @NotNull String aKey, char aDefault) {
        // An absent key yields aDefault boxed as a Character, which CUtilChar then converts.
        Object value = aValue.getValue(aKey, aDefault);
        return CUtilChar.fromObject(value, aDefault);
    }
}
