package de.renmevio.nyssr.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilObject {
    private CUtilObject() {
    }

    /**
     * This method converts the value to its {@link String String} form.
     *
     * @param		aValue 		Value to be converted
     * @return		the object's {@link String} form.
     */
    public static @NotNull String toString(final @Nullable Object aValue) {
        String	result;

        if (aValue==null) {
            // The literal "null" keeps the result non-null for a null input.
            result			="null";
        } else {
            result			=aValue.toString();
        }
        return result;
    }

    /**
     * This method converts the value to its {@link String String} form.
     *
     * @param		aObj 		Value to be converted
     * @param		aMaxLen 	Max length the result can have
     * @return		the object's {@link String} form.
     */
    public static @NotNull String toString(final @Nullable Object aObj, final int aMaxLen) {
        String	result;

        // A null input is shortened as the text "null".
        result			=toString(aObj);
        result			=CUtilString.shortenString(result, aMaxLen);
        return result;
    }
}
