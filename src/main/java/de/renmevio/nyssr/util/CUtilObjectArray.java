package de.renmevio.nyssr.util;

import org.jetbrains.annotations.NotNull;

public final class CUtilObjectArray {
    private CUtilObjectArray() {
    }

    /**
     * This method converts the object to its {@link String String} form.
     * The length of the array is given in brackets, followed by the elements separated by commas.
     *
     * @param		aValue 		Object to be converted
     * @return		the object's {@link String String} form.
     */
    public static @NotNull String toString(final Object[] aValue) {
        String result;
        StringBuilder sb;
        boolean first;

        // The output is the length in brackets, then the elements separated by commas. For
        // example, {a, null} gives "[2]a,null".
        if (aValue == null) {
            result = "null";
        } else {
            sb = new StringBuilder(200);
            sb.append('[');
            sb.append(aValue.length);
            sb.append(']');

            first = true;
            for (Object element : aValue) {
                if (first) {
                    first = false;
                } else {
                    sb.append(',');
                }
                sb.append(CUtilObject.toString(element));
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Each element is wrapped in brackets, so {a, b} gives "[2][a][b]". Appending stops once the
     * buffer reaches aMaxLen, so a large array is not fully rendered before shortening.
     */
    public static String toString(final Object[] aValue, final int aMaxLen) {
        String result;
        StringBuffer sb;
        int size;

        if (aValue == null) {
            result = "null";
        } else {
            sb = new StringBuffer(200);
            size = aValue.length;
            sb.append('[');
            sb.append(size);
            sb.append(']');
            for (Object element : aValue) {
                sb.append('[');
                sb.append(CUtilObject.toString(element));
                sb.append(']');

                if (sb.length() >= aMaxLen) {
                    break;
                }
            }

            result = CUtilString.getShortenString(sb, aMaxLen);
            return result;
        }

        // This is reached only for a null array, whose "null" text is shortened as well.
        result = CUtilString.shortenString(result, aMaxLen);
        return result;
    }

    /**
     * This method converts the object to its {@link String String} form.
     * You can specify which delimiter the String has between array elements.
     *
     * @param		aValue 			Object to be converted
     * @param		aDelimiter 		Delimiter string
     * @return		the object's {@link String String} form.
     */
    public static @NotNull String toString(final Object[] aValue, final @NotNull String aDelimiter) {
        String result;
        StringBuilder sb;
        boolean first;

        if (aValue == null) {
            // A null array gives an empty string here, where the other overloads give "null".
            result = "";
        } else {
            // Capacity assumes about 20 characters per element; the builder grows beyond that as
            // needed.
            sb = new StringBuilder(aValue.length * 20);
            first = true;
            for (Object element : aValue) {
                if (first) {
                    first = false;
                } else {
                    sb.append(aDelimiter);
                }
                sb.append(CUtilObject.toString(element));
            }
            result = sb.toString();
        }
        return result;
    }

}
