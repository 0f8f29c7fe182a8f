package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.stringrecord.CStringRecord;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Utility class for char.
 */
public final class CUtilChar
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilChar.class);

    private CUtilChar()
    {
    }

    /**
     * @param aValue String representation of the char.
     * @return First character of the string, or 0 if the string is empty.
     */
    public static char fromString(String aValue)
    {
        char result = 0;

        if (!CUtilString.isEmpty(aValue))
        {
            // Only the first character is used, so "xyz" gives 'x'.
            result = aValue.charAt(0);
        }
        return result;
    }

    @Contract(value = "_ -> new", pure = true)
    @NotNull
    public static String toString(char aValue)
    {
        return String.valueOf(aValue);
    }

    /**
     * Build a {@link CStringRecord} string with « aType » as key and « aValue » as value.
     * @param aType Type used as key.
     * @param aValue Char used as value.
     * @return the newly built string.
     */
    @NotNull
    public static String toStringRecord(short aType, char aValue)
    {
        // The type becomes its decimal text as the key, e.g. (5, 'x') gives key "5" and value "x".
        String key = Short.toString(aType);
        String value = toString(aValue);
        CStringRecord r = new CStringRecord(key, value);

        return r.getRecordString();
    }

    /**
     * Convert {@link Object} to char. If the object can't be converted to char value the default value is taken.
     * @param aValue Object can be a {@link String}, {@link Double} or {@link Integer}, {@link Short} ...
     * @param aDefault Value which is taken if aValue can't be converted to a char.
     * @return Result of conversion.
     */
    public static char fromObject(Object aValue, char aDefault)
    {
        char result = aDefault;

        if (aValue != null)
        {
            if (aValue instanceof Float f)
            {
                // Numbers are cast, keeping the low 16 bits: Integer 65 and 65601 both give 'A';
                // fractions are truncated.
                result = (char) (float) f;
            }
            else if (aValue instanceof Double d)
            {
                result = (char) (double) d;
            }
            else if (aValue instanceof Short s)
            {
                result = (char) (short) s;
            }
            else if (aValue instanceof Integer i)
            {
                result = (char) (int) i;
            }
            else if (aValue instanceof Long l)
            {
                result = (char) (long) l;
            }
            else if (aValue instanceof Byte b)
            {
                result = (char) (byte) b;
            }
            else if (aValue instanceof Character c)
            {
                result = c;
            }
            else if (aValue instanceof String s)
            {
                // Strings yield their first character, so "65" gives '6', not 'A'.
                result = CUtilChar.fromString(s);
            }
            else
            {
                LOG.error("Can't convert object {} to char. Take default value '0'", new Object[]{aValue});
            }
        }
        return result;
    }

    /**
     * Return a char between 97 and 122.
     * @return Random character in 'a'..'z'.
     */
    public static char random()
    {
        // nextInt(26) yields 0..25, so the result is 97..122, i.e. 'a'..'z'.
        return (char) (CUtilRandom.getRandom().nextInt(26) + (int)'a');
    }
}
