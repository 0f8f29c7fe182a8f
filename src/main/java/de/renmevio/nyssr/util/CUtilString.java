package de.renmevio.nyssr.util;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.util.stringrecord.CStringRecord;

import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

 /**
 * Tool class to simplify String handling.
 *
 */
public final class CUtilString {

    /**
     * A string which consists of 119 dashes.
     */
    public static final String LINE = create('-', 119);
    /**
     * A string which consists of 119 dashes and a newline character.
     */
    public static final String LINE_CRLF = LINE + '\n';
    /**
     * The line separator for the current system.
     */
    public final static String CRLF = System.getProperty("line.separator", "\n");
    /**
     * A string which consists of the pipe character.
     */
    public final static String SLOT_DELIMITER_STRING = "|";
    /**
     * The pipe character.
     */
    final static char SLOT_DELIMITER = '|';
    /**
     * A prime number.
     */
    private static final int PRIM = 1127;
    /**
     * The space character.
     */
    private static final char SPACE = ' ';
    /**
     * The backslash character.
     */
    private static final char BACKSLASH = '\\';
    /**
     * The linefeed character.
     */
    private static final char CRLF_CHAR = '\n';
    /**
     * The quote character.
     */
    private static final char QUOTE = '\"';

    /**
     * The Pattern to check a numeric String.
     */
    private static Pattern mPatternCheckNumeric = null;

    /**
     * Private constructor to avoid instances of the class.
     */
    private CUtilString() {
    }

    /**
     * Compares two strings where one string can be null.
     *
     * @param aS1 a string.
     * @param aS2 a string.
     * @return 0 if both are null. 1 if first is null. -1 if second is null. The
     * result of the compare method of the strings else.
     */
    public static int compareTo(@Nullable String aS1, @Nullable String aS2) {
        // Nulls sort after every string, so sorting ["b", null, "a"] with this gives a, b, null.
        if (aS1 == null) {
            return aS2 == null ? 0 : 1;
        }
        return aS2 == null ? -1 : aS1.compareTo(aS2);
    }

    /**
     * Compares two strings (case in sensitive) where one string can be null.
     *
     * @param aS1 a string.
     * @param aS2 a string.
     * @return 0 if both are null. 1 if first is null. -1 if second is null. The
     * result of the compare method of the strings else.
     */
    public static int compareToIgnoreCase(@Nullable String aS1, @Nullable String aS2) {
        // Nulls are ordered as in compareTo; only two non-null strings are compared ignoring case.
        if (aS1 == null) {
            return aS2 == null ? 0 : 1;
        }
        return aS2 == null ? -1 : aS1.compareToIgnoreCase(aS2);
    }

    /**
     * Creates a string from stream.
     *
     * @param aStream The input stream.
     * @return The string or null.
     * @throws IOException if a IO error occurs.
     */
    @Nullable
    public static String fromStream(@NotNull DataInput aStream) throws IOException {
        // The bytes are decoded as UTF-8 to match toStream. A null array from the stream gives
        // null, not an empty string.
        byte[] bb = CUtilByteArray.fromStream(aStream);
        return bb == null ? null : new String(bb, StandardCharsets.UTF_8);
    }

    /**
     * Creates a string instance from escaped string.
     *
     * @param aStr A string.
     * @return The un escaped string.
     */
    @NotNull
    public static String fromString(@Nullable String aStr) {
        // Reverses toString: "\|" becomes "|" and other backslashes are kept.
        return unescapeSlot(aStr, SLOT_DELIMITER);
    }

    /**
     * Creates a random string.
     *
     * @param aLength The length.
     * @return The string.
     */
    @NotNull
    public static String random(int aLength) {
        // Uses only the letters a to z. A length of 0 gives "" and a negative length throws
        // NegativeArraySizeException.
        char[] temp = new char[aLength];
        for (int i = 0; i < aLength; i++) {
            temp[i] = (char) ('a' + CUtilRandom.getRandom().nextInt(26));
        }
        return new String(temp);
    }

    /**
     * Checks if the string ends with given char.
     *
     * @param aString The string.
     * @param aChar The char to search for.
     * @return True if the last char is equal.
     */
    public static boolean endsWithChar(@NotNull String aString, char aChar) {
        // aString must not be empty, because charAt(-1) throws StringIndexOutOfBoundsException.
        int len = aString.length();
        return aString.charAt(len - 1) == aChar;
    }
    
    /**
     * Ensures that the last char of aString is the given character.
     * 
     * @param aString
     * @param aMustHave
     * @return 
     */
    @NotNull
    public static String ensureLastChar(@NotNull String aString, char aMustHave) {
        // aString must not be empty, as in endsWithChar. A string that already ends with aMustHave
        // is returned unchanged, so the char is never doubled.
        int len = aString.length();
        if (aString.charAt(len - 1) != aMustHave) {
            return aString + aMustHave;
        }
        return aString;
    }
    
    /**
     * Returns the last char or <code>null</code> if aString is null or empty
     * 
     * @param aString
     * @return 
     */
    @Nullable
    public static Character getLastChar(@Nullable String aString) {
        if (aString == null || aString.isEmpty()) {
            return null;
        }
        return aString.charAt(aString.length() - 1);
    }

    /**
     * Compares two strings char by char.
     *
     * @param aStr1 String 1.
     * @param aStr2 String 2.
     * @return True in both string are identical.
     */
    public static boolean equals(@Nullable String aStr1, @Nullable String aStr2) {
        // The identity check covers two nulls. After it, only a non-null first string can be
        // equal.
        if (aStr1 == aStr2) {
            return true;
        }
        if (aStr1 != null) {
            return aStr1.equals(aStr2);
        }
        return false;
    }

    /**
     * Converts a text to a escaped text. Escape character is the backslash.
     * Each delimiter character will be preceded by a backslash.
     *
     * @param aText The text to escape.
     * @param aDelimiter The delimiter to search for.
     * @return The escaped text.
     */
    @NotNull
    public static String escapeSlot(@Nullable String aText, char aDelimiter) {
        // Null and empty both give "", so this never returns null.
        if (aText == null || aText.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(aText.length() + 10);
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            // Only the delimiter is escaped and backslashes in the text are copied as they are.
            // Example with '|': a|b becomes a\|b.
            if (c == aDelimiter) {
                sb.append(BACKSLASH).append(aDelimiter);
                continue;
            }
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Eliminates line feeds and double spaces inside a String.
     * Also double quotes will be recorded with an escape char (\).
     *
     * @param aText The text.
     * @return The normalized text.
     */
    @NotNull
    public static String normalizeText(@NotNull String aText) {
        // Runs of spaces and '\n' become one space, leading and trailing ones are dropped, and
        // each quote becomes \". Tabs and '\r' are kept. Example: "  a \n\n b\"c " gives a b\"c.
        if (aText.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(aText.length() + 10);
        boolean newLine = false;
        boolean writeSpace = false;

        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);

            if (c == QUOTE) {
                // A pending space is written before the quote, except at the very start.
                if (writeSpace && sb.length() > 0) {
                    sb.append(SPACE);
                }
                writeSpace = false;
                sb.append(BACKSLASH);
                sb.append(QUOTE);
                continue;
            }

            // Newlines count as spaces and are never copied.
            if (c == CRLF_CHAR) {
                writeSpace = true;
                continue;
            }

            if (c == SPACE) {
                writeSpace = true;
                continue;
            }

            // The pending space is written only when a non-space char follows, which drops
            // trailing whitespace. The length check drops leading whitespace.
            if (writeSpace && sb.length() > 0) {
                sb.append(SPACE);
            }

            writeSpace = false;
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Creates a string from a file.
     *
     * @param aFileName The file to read.
     * @return Content as a string.
     */
    @NotNull
    public static String fromFile(@NotNull String aFileName) {
        BufferedReader br = null;
        // Every line, the last one included, gets the system line separator. A file without a
        // final newline gains one, and '\r\n' files come back with the local separator.
        String cr = System.getProperty("line.separator");

        try {
            StringBuilder content = new StringBuilder();
            // FileReader decodes the file with the platform default charset.
            FileReader fr = new FileReader(aFileName);
            br = new BufferedReader(fr);
            String s;
            while ((s = br.readLine()) != null) {
                content.append(s).append(cr);
            }
            return content.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // no exception
                }
            }
        }
    }

    /**
     * Converts strings like Test_For_NTB to TestForNtb.
     *
     * @param aOrig The string with underscores.
     * @return The Camel string.
     */
    @NotNull
    public static String getCamelCase(@NotNull String aOrig) {
        // The first char is upper-cased, each underscore is dropped and the char after it
        // upper-cased, and all other chars are lower-cased. Example: Test_For_NTB gives
        // TestForNtb.
        StringBuilder sb = new StringBuilder(aOrig.length());

        for (int i = 0; i < aOrig.length(); i++) {
            char c = aOrig.charAt(i);
            if (i == 0) {
                c = Character.toUpperCase(c);
            } else if (c == '_') {
                // This skips the underscore and takes the next char. The string must not end with
                // an underscore, or charAt throws.
                c = aOrig.charAt(++i);
                c = Character.toUpperCase(c);
            } else {
                c = Character.toLowerCase(c);
            }

            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Extracts the first character up to the aMaxLen.
     *
     * @param aOriginal The original.
     * @param aMaxLen The maximum length.
     * @return The requested part or an empty string.
     */
    @NotNull
    public static String getShortenString(@Nullable StringBuffer aOriginal, int aMaxLen) {
        // Unlike shortenString, a limit of 0 or less gives "" here, not the original.
        if (aOriginal == null || aMaxLen <= 0) {
            return "";
        }

        int len = Math.min(aOriginal.length(), aMaxLen);
        if (len > 0) {
            return aOriginal.substring(0, len);
        }

        return "";
    }

    /**
     * Extracts the first character up to the aMaxLen.
     *
     * @param aOriginal The original.
     * @param aMaxLen The maximum length.
     * @return The requested part or an empty string.
     */
    public static String getShortenString(@Nullable StringBuilder aOriginal, int aMaxLen) {
        // The rules are the same as in the StringBuffer overload.
        if (aOriginal == null || aMaxLen <= 0) {
            return "";
        }

        int len = Math.min(aOriginal.length(), aMaxLen);
        if (len > 0) {
            return aOriginal.substring(0, len);
        }

        return "";
    }

    /**
     * Returns true if the old string is not valid and the new is valid.
     *
     * @param aOldString The old string.
     * @param aNewString The new string.
     * @return True if old string is empty and the new is filled.
     */
    public static boolean isBetter(@Nullable String aOldString, @Nullable String aNewString) {
        // True only when the old value counts as empty (null, "" or "null") and the new one does
        // not.
        if (isEmpty(aOldString)) {
            return isValid(aNewString);
        }

        return false;
    }

    /**
     * Checks whether the string is null, empty or the text "null" (ignoring case).
     *
     * @param aText The text to check.
     * @return True if text is null, empty or "null".
     */
    public static boolean isEmpty(@Nullable String aText) {
        // The text "null" in any case counts as empty, so a value printed from a null reference is
        // treated as missing.
        return aText == null || aText.isEmpty() || "null".equalsIgnoreCase(aText);
    }

    /**
     * Checks if a string is numeric.
     *
     * @param aString The string to check.
     * @return True if it is numeric.
     * @throws NullPointerException if aString is null.
     */
    public static boolean isNumeric(@NotNull String aString) {
        // The pattern is compiled on first use. It matches an optional sign followed by at least
        // one digit: "+12" and "-0" match, but "", "+" and "1.5" do not. There is no length limit,
        // so a match may still overflow int.
        if (mPatternCheckNumeric == null) {
            mPatternCheckNumeric = Pattern.compile("[+-]{0,1}\\d+");
        }

        return mPatternCheckNumeric.matcher(aString).matches();
    }

    /**
     * Checks if the parameter is not empty.
     *
     * @param aText The string.
     * @return True if the string is valid.
     */
    public static boolean isValid(@Nullable String aText) {
        return !isEmpty(aText);
    }

    /**
     * Gets a valid string or a default string.
     *
     * @param aCheck The string to check.
     * @param aDefault The default string.
     * @return Check or default.
     */
    @NotNull
    public static String nonEmpty(@Nullable String aCheck, @NotNull String aDefault) {
        // The text "null" also falls back to aDefault, see isEmpty.
        if (isEmpty(aCheck)) {
            return aDefault;
        }
        
        return aCheck;
    }
    
    /**
     * Returns an empty string if the given String is null. Otherwise the given 
     * String will be returned.
     * 
     * @param aCheck The string to check.
     * @return The string which is at least empty but not null
     */
    @Contract(pure = true, value = "!null -> param1")
    @NotNull
    public static String notNull(@Nullable String aCheck) {
        if (aCheck == null) {
            return "";            
        } else {
            return aCheck;
        }
    }

    /**
     * Removes the last char maybe.
     *
     * @param aPath The path.
     * @param aLastCharToAvoid The last char.
     * @return The path without the last char.
     */
    @NotNull
    public static String removeLastChar(@NotNull String aPath, char aLastCharToAvoid) {
        // This handles an empty string and removes at most one char: "a//" with '/' gives "a/".
        int len = aPath.length();
        if (len > 0 && aPath.charAt(len - 1) == aLastCharToAvoid) {
            return aPath.substring(0, len - 1);
        } else {
            return aPath;
        }
    }

    /**
     * Extracts the first character up to the aMaxLen.
     *
     * @param aOriginal The original.
     * @param aMaxLen The maximum length.
     * @return The requested part or the original string.
     */
    @NotNull
    public static String shortenString(@NotNull String aOriginal, int aMaxLen) {
        String result = aOriginal;
        
        // A limit of 0 or less returns aOriginal unchanged.
        if (aMaxLen > 0) {
            int len = Math.min(aOriginal.length(), aMaxLen);
            if (len > 0) {
                result = aOriginal.substring(0, len);
            }
        }

        return result;
    }

    /**
     * Splits a comma separated list into trimmed parts.
     * Commas inside double quotes do not split; the double quotes themselves
     * are dropped.
     *
     * @param aText The strings to split. Multiple strings will be separated 
     * with comma.
     * @return The string array which can be empty but not null.
     * @throws NullPointerException if aText is null.
     */
    @NotNull
    public static String @NotNull [] splitCommaSeparatedList(@NotNull String aText) {
        List<String> split = new ArrayList<>();

        int skipCommas = 0;
        boolean backslash = false;

        StringBuilder sb = new StringBuilder(100);
        // A quote toggles quoted mode and is not kept, and commas inside quotes are copied.
        // Example: a, "b,c" ,d gives [a, b,c, d].
        for (char c : aText.toCharArray()) {
            // While a backslash is pending, a quote is copied instead of toggling quoted mode.
            if (c == BACKSLASH) {
                backslash = true;
            }

            if (c == ',' && skipCommas == 0) {
                // split
                String str = sb.toString().trim();
                split.add(str);
                sb.setLength(0);
            } else
                if (!backslash) {
                if (c == QUOTE) {
                    if (skipCommas == 0) {
                        skipCommas++;
                    } else {
                        skipCommas--;
                    }
                } else {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }

            if (c != BACKSLASH) {
                backslash = false;
            }
        }

        // Only a non-empty tail is added. "a," gives [a], ",a" gives ["", a] and "" gives an empty
        // array.
        if (sb.length() > 0) {
            // split
            String str = sb.toString().trim();
            split.add(str);
        }

        int size = split.size();
        String[] arr = new String[size];
        return split.toArray(arr);
    }

    /**
     * Creates a string representation for storing in a file.
     *
     * @param aType The value type.
     * @param aValue The value.
     * @return The formatted string.
     */
    @NotNull
    public static String toStringRecord(short aType, @NotNull String aValue) {
        // The type becomes the decimal record key, e.g. 5 gives "5".
        String key = Short.toString(aType);
        CStringRecord r = new CStringRecord(key, aValue);
        return r.getRecordString();
    }

    /**
     * Converts a escaped string to normal string.
     *
     * @param aText The escaped string.
     * @param aDelimiter The delimiter.
     * @return The string.
     */
    @NotNull
    public static String unescapeSlot(@Nullable String aText, char aDelimiter) {
        if (aText == null || aText.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(aText.length() + 10);
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            // A backslash before the delimiter gives the delimiter, a backslash before any other
            // char is kept, and a backslash at the very end is kept too. Example with '|': a\|b
            // gives a|b.
            if (c == BACKSLASH) {
                if (i + 1 < aText.length()) {
                    char c1 = aText.charAt(i + 1);
                    if (c1 == aDelimiter) {
                        sb.append(aDelimiter);
                        i++;
                    } else {
                        sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
                continue;
            }
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Stores a string in a stream.
     *
     * @param aStream The output stream.
     * @param aValue The value to store.
     * @throws IOException if IO operation fails.
     */
    public static void toStream(@NotNull DataOutput aStream, @Nullable String aValue) throws IOException {
        // The string is encoded as UTF-8 to match fromStream, and null is passed on as a null byte
        // array.
        byte[] bb = aValue == null ? null : aValue.getBytes(StandardCharsets.UTF_8);
        CUtilByteArray.toStream(aStream, bb);
    }

    /**
     * Converts a string to a escaped string.
     *
     * @param aStr A string.
     * @return The escaped string.
     */
    @NotNull
    public static String toString(@Nullable String aStr) {
        // The pipe is escaped so the result can sit in a pipe-separated slot. fromString reverses
        // this.
        return escapeSlot(aStr, SLOT_DELIMITER);
    }

    /**
     * Creates a string from a generic object.
     *
     * @param aValue The value to convert to string.
     * @param aDefault The default if aValue is null.
     * @return The string value.
     */
    @Nullable
    public static String fromObject(@Nullable Object aValue, @Nullable String aDefault) {
        // aDefault is used only for null. Any other object goes through its toString.
        if (aValue instanceof String) {
            return (String) aValue;
        } else
            if (aValue != null) {
            return aValue.toString();
        }

        return aDefault;
    }

    /**
     * Creates a string with a length of aLength and filled with one char.
     *
     * @param aChar The char.
     * @param aLength The desired length, must be positive.
     * @return The created string.
     */
    @NotNull
    public static String create(char aChar, int aLength) {
        // aLength must be at least 1, so "" cannot be built this way. LINE is built here while the
        // class loads, and LINE_CRLF needs LINE to be declared before it.
        CUtilCheck.checkTrue(aLength > 0, "Length must be positive");
        StringBuilder sb = new StringBuilder(aLength);
        for (int i = 0; i < aLength; i++) {
            sb.append(aChar);
        }
        return sb.toString();
    }

    /**
     * Replace all occurrences of a token in an input string with a replacement
     * string.
     *
     * @param aInput The input string.
     * @param aToken The token for which will be searched and replaced.
     * @param aReplacement The replacement for all occurrences of aToken.
     * @return A new string with all tokens replaced by aReplacement or aInput
     * if aInput or aToken is not filled.
     */
    public static String replaceAllOccurrences(String aInput, String aToken, String aReplacement) {
        // A null or empty token returns aInput untouched, because String.replace with an empty
        // target would put aReplacement between every char. The token is matched literally, not as
        // a regex, and a null aReplacement throws NullPointerException.
        if (aInput == null || (aToken == null || aToken.isEmpty())) {
            return aInput;
        }

        return aInput.replace(aToken, aReplacement);
    }

    /**
     * Replace the first occurrence of a token in an input string with a
     * replacement string.
     *
     * @param aInput The input string.
     * @param aToken The token for which will be searched and replaced.
     * @param aReplacement The replacement for the first occurrence of aToken.
     * @return A new string with the first token replaced by aReplacement or
     * aInput if aInput or aToken is not filled or aToken is not found.
     */
    public static String replaceFirstOccurrence(String aInput, String aToken, String aReplacement) {
        if (aInput == null || (aToken == null || aToken.isEmpty())) {
            return aInput;
        }

        // The search is literal, unlike String.replaceFirst. Example: ("a.b.c", ".", "-") gives
        // a-b.c.
        final int index = aInput.indexOf(aToken);
        if (index == -1) {
            return aInput;
        }

        return aInput.substring(0, index) + aReplacement + aInput.substring(index + aToken.length());
    }

    /**
     * Insert the insert string before first occurrence.
     *
     * @param aInput The input string.
     * @param aToken The token for which will be searched.
     * @param aInsertString The string to insert before the first occurrence of aToken.
     * @return A new string with aInsertString inserted before the first token or
     * aInput if aInput or aToken is not filled or aToken is not found.
     */
    public static String insertBeforeFirstOccurrence(String aInput, String aToken, String aInsertString) {
        if (aInput == null || (aToken == null || aToken.isEmpty())) {
            return aInput;
        }

        final int index = aInput.indexOf(aToken);
        if (index == -1) {
            return aInput;
        }

        // The token itself stays in place. Example: ("key=val", "=", " ") gives "key =val".
        return aInput.substring(0, index) + aInsertString + aInput.substring(index);
    }

    /**
     * Removes the first char maybe.
     *
     * @param aKey The key.
     * @param aCharToAvoid The first char to avoid.
     * @return The key without the first char.
     */
    @NotNull
    public static String removeFirstChar(@NotNull String aKey, char aCharToAvoid) {
        // aKey must not be empty, and only one leading char is removed.
        if (aKey.charAt(0) == aCharToAvoid) {
            return aKey.substring(1);
        } else {
            return aKey;
        }
    }

}
