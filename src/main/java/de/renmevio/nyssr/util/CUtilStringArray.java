package de.renmevio.nyssr.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

 /**
 * String array utility.
 *
 */
public final class CUtilStringArray {

    /**
     * A empty String array.
     */
    public static final String[] EMPTY = new String[0];
    /**
     * The estimated size of an item string, used for the initial buffer capacity.
     */
    private final static int ITEM_STRING_LENGTH = 30;
    /**
     * The exclusive upper bound for the length of a random item in the array.
     */
    private static final int MAX_LEN = 7;

    /**
     * Private constructor to avoid instances of the class.
     */
    private CUtilStringArray() {
    }

    /**
     * Copies a string array.
     *
     * @param aValue The original string array. Can be null.
     * @return The copy of the original.
     */
    @NotNull
    public static String[] copy(String @Nullable [] aValue) {
        if (aValue == null) {
            return null;
        }
        
        // This is a shallow copy, so the copy and the original share the same string instances.
        return Arrays.copyOf(aValue, aValue.length);
    }

    /**
     * Creates a string array from a list of strings.
     *
     * @param aValue The list of strings.
     * @return The string array from joining the list of strings or an empty
     * list if aValue is null.
     */
    @NotNull
    public static String[] fromList(@Nullable List<?> aValue) {
        // Null and empty lists both return the shared EMPTY instance.
        if (aValue == null || aValue.isEmpty()) {
            return EMPTY;
        }

        List<String> list = new ArrayList<>();

        // Null elements are skipped, String[] elements are flattened in order with their null
        // entries kept, and elements of any other type are ignored. Example: ["a", null,
        // {"b","c"}, 5] gives [a, b, c].
        for (Object element : aValue) {
            if (element == null) {
                continue;
            }

            if (element instanceof String) {
                String e = (String) element;
                list.add(e);
                continue;
            }
            if (element instanceof String[]) {
                String[] ee = (String[]) element;
                Collections.addAll(list, ee);
                continue;
            }
        }

        String[] arr = new String[list.size()];
        int pos = 0;
        for (String element : list) {
            arr[pos] = element;
            pos++;
        }

        return arr;
    }

    /**
     * Converts a stream to a string array.
     *
     * @param aStream The input stream.
     * @return The string array or null.
     * @throws IOException if stream operation failed.
     */
    @NotNull
    public static String @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException {
        // The prefix is the element count plus one, as written by toStream. 0 means a null array,
        // 1 means an empty one, and len - 1 strings follow.
        int len = CPositiveInteger.fromStream(aStream);
        if (len == 0) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < len - 1; i++) {
            list.add(CUtilString.fromStream(aStream));
        }

        return list.toArray(new String[0]);
    }

    /**
     * Converts a string into a list of strings.
     *
     * @param aStr A string representation.
     * @return The list of strings or empty array.
     */
    @NotNull
    public static String[] fromString(@Nullable String aStr) {
        return fromString(aStr, '|');
    }

    /**
     * Converts a string into an array of strings given by delimiter.
     *
     * @param aStr A string representation.
     * @param aDelimiter The character which is used as delimiter for the string
     * list.
     * @return The list of strings or empty array.
     */
    @NotNull
    public static String[] fromString(@Nullable String aStr, char aDelimiter) {
        if (aStr == null || aStr.isEmpty()) {
            return new String[0];
        }

        List<String> list = new ArrayList<>();

        StringBuilder sb = new StringBuilder(200);

        // A backslash before the delimiter gives the delimiter, before any other char both are
        // kept, and a lone backslash at the end is dropped.
        boolean escape = false;
        for (int i = 0; i < aStr.length(); i++) {
            char c = aStr.charAt(i);
            if (escape) {
                if (c == aDelimiter) {
                    sb.append(aDelimiter);
                } else {
                    sb.append('\\').append(c);
                }
                escape = false;
                continue;
            }

            if (c == '\\') {
                escape = true;
                continue;
            }

            // Empty slots between delimiters are kept: "a||b" gives [a, "", b], and a\|b|c gives
            // [a|b, c].
            if (c == aDelimiter) {
                list.add(sb.toString());
                sb.setLength(0);
                continue;
            }

            sb.append(c);
        }

        // An empty tail is not added, so "a|" gives [a]. A trailing empty element written by
        // toString does not come back.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        String[] result = new String[list.size()];
        if (!list.isEmpty()) {
            result = list.toArray(result);
        }

        return result;
    }

    /**
     * Splits a string into a string array according to a given separator string
     * and trims all elements of the string array.
     *
     * @param aSource A string.
     * @param aDelimiter A string delimiter.
     * @return The string array. Can be empty.
     */
    @NotNull
    public static String @NotNull [] split(@Nullable String aSource, @NotNull String aDelimiter) {
        // Null, "" and the text "null" give an empty array.
        if (CUtilString.isEmpty(aSource)) {
            return new String[0];
        }

        // aDelimiter is a regular expression, so "|" or "." must be quoted. Trimming first stops
        // outer whitespace from making empty parts. String.split also drops trailing empty parts,
        // while empty parts in the middle stay as "".
        return Arrays.stream(aSource.trim().split(aDelimiter)).map(String::trim).toArray(String[]::new);
    }

    /**
     * Creates a random String array.
     *
     * @param aLength The desired length of the array.
     * @param aWithNullValues If true then the entries of the array can be null.
     * @return The created String array.
     */
    @NotNull
    public static String @NotNull [] random(int aLength, boolean aWithNullValues) {
        String[] array = new String[aLength];
        // Item lengths run from 0 to MAX_LEN - 1. With aWithNullValues each entry is null about
        // half the time; without it every entry is set.
        for (int i = 0; i < array.length; i++) {
            boolean b = CUtilRandom.getRandom().nextBoolean();
            if (b || !aWithNullValues) {
                array[i] = CUtilString.random(CUtilRandom.getRandom().nextInt(MAX_LEN));
            }
        }
        return array;
    }

    /**
     * Compares two string arrays where a array can be null.
     *
     * @param aValue1 A string array.
     * @param aValue2 A string array.
     * @return True if both array are identical.
     */
    public static boolean isEqual(@Nullable String[] aValue1, @Nullable String[] aValue2) {
        // Two null arrays count as equal, and entries are compared with equals, null entries
        // included.
        return Arrays.equals(aValue1, aValue2);
    }

    /**
     * Converts a string array to a comma separated string.
     *
     * @param aValue A string array.
     * @return The joined string separated with comma.
     * @throws NullPointerException if aValue is null.
     */
    @NotNull
    public static String toStringWithColon(@NotNull String[] aValue) {
        // The entries are joined with commas, with no length limit and no wrapping char. A comma
        // inside an entry is escaped with a backslash.
        return toString(aValue, 0, aValue.length, ',', 0, '\0');
    }

    /**
     * Converts a string array to a pipe separated string.
     *
     * @param aValue A string array.
     * @return The joined string separated with pipe.
     * @throws NullPointerException if aValue is null.
     */
    @NotNull
    public static String toStringWithPipe(String[] aValue) {
        return toString(aValue, 0, aValue.length, '|', 0, '\0');
    }

    /**
     * Convert a part of a string array to a joined string.
     *
     * @param aValue A string array with content.
     * @param aPos The starting position in aValue.
     * @param aLength The length from aPos.
     * @param aDelimiter The separator between the array entries.
     * @param aMaxLen The maximum string length up to which the string should be
     * limited. If &lt;= 0 no limit will be applied.
     * @param aEscape A character put before and after each array entry. If
     * '\0' no such character is added.
     * @return The joined string array separated by the delimiter character.
     */
    @NotNull
    public static String toString(@Nullable String[] aValue, int aPos, int aLength, char aDelimiter, int aMaxLen, char aEscape) {

        // A null or empty array gives "" whatever aPos and aLength are. Otherwise aPos to aPos +
        // aLength - 1 must lie inside the array.
        if (aValue == null || aValue.length == 0) {
            return "";
        }

        // This only sets the initial capacity and does not bound the result.
        int maxLen;
        if (aMaxLen > 0) {
            maxLen = aMaxLen + ITEM_STRING_LENGTH;
        } else {
            maxLen = ITEM_STRING_LENGTH * aValue.length;
        }

        StringBuilder sb = new StringBuilder(maxLen);

        boolean first = true;
        for (int pos = aPos; pos < aPos + aLength; pos++) {
            if (first) {
                first = false;
            } else {
                sb.append(aDelimiter);
            }
            // Each entry is escaped for the delimiter, and null entries become "". aEscape wraps
            // the escaped entry and is not escaped itself.
            String s = CUtilString.escapeSlot(aValue[pos], aDelimiter);
            if (aEscape != '\0') {
                sb.append(aEscape);
            }
            sb.append(s);
            if (aEscape != '\0') {
                sb.append(aEscape);
            }

            // Entries stop once the limit is reached, so long arrays are not joined in full.
            if (aMaxLen > 0 && sb.length() >= aMaxLen) {
                break;
            }
        }

        // The cut can fall inside an entry or between a backslash and the delimiter it escapes.
        // Example: ["abc", "de"] with '|' and limit 5 gives abc|d.
        if (aMaxLen > 0 && sb.length() > aMaxLen) {
            sb.setLength(aMaxLen);
        }

        return sb.toString();
    }

    /**
     * Converts a string array to a list of strings.
     *
     * @param aValue The string array.
     * @param aList The string list.
     */
    public static void toList(@Nullable String[] aValue, @NotNull List<String> aList) {
        if (aValue == null || aValue.length == 0) {
            return;
        }
        
        // Entries are appended as they are, nulls included, and aList is not cleared first.
        Collections.addAll(aList, aValue);
    }

    /**
     * Stores a string array in a stream.
     *
     * @param aStream The stream.
     * @param aValue The string array or null.
     * @throws IOException if a IO error occurs.
     */
    public static void toStream(@NotNull DataOutput aStream, @Nullable String[] aValue) throws IOException {
        if (aValue == null) {
            CPositiveInteger.toStream(aStream, 0);
        } else {
            // The count plus one is written so that 0 can stand for null, and fromStream relies on
            // this. Example: ["a", "b"] is written as 3 followed by two strings.
            CPositiveInteger.toStream(aStream, aValue.length + 1);
            for (String element : aValue) {
                CUtilString.toStream(aStream, element);
            }
        }
    }

    /**
     * Converts a list of strings to a string representation.
     *
     * @param aStrings The list of strings.
     * @return A string representation or empty string.
     */
    @NotNull
    public static String toString(@Nullable Iterable<String> aStrings) {
        return toString(aStrings, '|');
    }

    /**
     * Converts a list of strings to a string representation.
     *
     * @param aStrings The list of strings.
     * @param aDelimiter The character which is used as delimiter for the string
     * list.
     * @return A string representation or empty string.
     */
    @NotNull
    public static String toString(@Nullable Iterable<String> aStrings, char aDelimiter) {
        // Null gives "", and an empty iterable also gives "".
        if (aStrings == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(2000);

        boolean first = true;
        for (String sss : aStrings) {
            if (first) {
                first = false;
            } else {
                sb.append(aDelimiter);
            }

            // Null entries become "", so after parsing they cannot be told apart from empty
            // strings.
            String s = CUtilString.escapeSlot(sss, aDelimiter);
            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * Converts a array of strings to a joined string.
     *
     * @param aStr The array with at least one member.
     * @param aDelimiter The character which is used as delimiter between the
     * string list elements.
     * @return The joined string.
     * @throws NullPointerException if aStr is null.
     */
    @NotNull
    public static String toString(@Nullable String[] aStr, char aDelimiter) {
        // aStr.length is read before the callee checks for null, so a null aStr throws
        // NullPointerException.
        return toString(aStr, 0, aStr.length, aDelimiter, 0, '\0');
    }

    /**
     * Generates a string list from a generic object.
     *
     * @param aValue A generic object.
     * @return The generated string list .
     */
    @NotNull
    public static List<String> fromObject(@Nullable Object aValue) {
        List<String> list = new ArrayList<>();

        // Only a String is read. It is split on commas with backslash escapes and without
        // trimming, and any other value gives an empty list.
        if (aValue instanceof String) {
            @NotNull String[] arr = CUtilStringArray.fromString((String) aValue, ',');
            list.addAll(Arrays.asList(arr));
        }

        return list;
    }

    /**
     * Creates a list of strings from a array of strings.
     *
     * @param aArray The string array.
     * @return The List of Strings.
     */
    @NotNull
    public static List<String> fromArray(@Nullable String[] aArray) {
        List<String> list = new ArrayList<>();
        if (aArray != null) {
            for (String s : aArray) {
                // Null entries become "", so the list never holds null.
                list.add(s == null ? "" : s);
            }
        }
        return list;
    }

    /**
     * Check if the array contains the given String.
     *
     * @param aArray The string array to check.
     * @param aString The string to search for.
     * @return True if the array contains the String.
     */
    public static boolean contains(@Nullable String[] aArray, @NotNull String aString) {
        // Because aString is not null, null entries never match.
        if (aArray != null) {
            for (String s : aArray) {
                if (CUtilString.equals(s, aString)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if a given string array is {@code null} or empty.
     *
     * @param aList to check.
     * @return True if the array is {@code null} or the length is <b>0</b>.
     */
    public static boolean isEmpty(@Nullable String[] aList) {
        return aList == null || aList.length == 0;
    }

}
