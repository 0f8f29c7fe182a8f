package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.stringrecord.CStringRecord;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilShort {
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilShort.class);

    private CUtilShort () {
    }

    /**
     * Numeric types are narrowed by casting, which keeps the low 16 bits, so Integer 70000 gives
     * 4464. Float and Double are first truncated toward zero to int. Unsupported types are logged
     * and give 0.
     */
    public static short fromObject (final @Nullable Object aValue) {
        short result;

        result = 0;
        if (aValue != null) {
            if (aValue instanceof Float) {
                result = (short) ((float) ((Float) aValue));
            } else if (aValue instanceof Double) {
                result = (short) ((double) ((Double) aValue));
            } else if (aValue instanceof Short) {
                result = ((Short) aValue);
            } else if (aValue instanceof Integer) {
                result = (short) ((int) ((Integer) aValue));
            } else if (aValue instanceof Long) {
                result = (short) ((long) ((Long) aValue));
            } else if (aValue instanceof Byte) {
                result = (short) ((byte) ((Byte) aValue));
            } else if (aValue instanceof Character) {
                result = (short) ((char) ((Character) aValue));
            } else if (aValue instanceof String) {
                // Strings are range-checked instead, so "70000" fails to parse and gives 0.
                result = fromString((String) aValue);
            } else {
                LOG.error("Can't convert object {} to short. Take default value '0'", aValue);
            }
        }
        return result;
    }

    /**
     * Surrounding whitespace is trimmed. Null, unparsable or out-of-range text gives 0.
     */
    public static short fromString (final @Nullable String aValue) {
        short result;
        String value;

        result = 0;
        if (aValue != null) {
            value = aValue.trim();
            try {
                result = Short.parseShort(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * Returns a {@link String} representing the argument.
     * The result is equivalent to {@link Short#toString(short)}.
     *
     * @param		aValue 			Value to be requested
     * @return		The value as {@link String}.
     */
    @Contract(pure = true)
    public static @NotNull String toString(final short aValue) {
        return Short.toString(aValue);
    }

    /**
     * This method returns the value as {@link String}, shortened to the given length
     *
     * @param		aValue 			Value to be requested
     * @param		aMaxLen 		Max length the result can have
     * @return		The value as {@link String}.
     */
    public static @NotNull String toString(final short aValue, final int aMaxLen) {
        String		result;

        result			=toString(aValue);
        result			=CUtilString.shortenString(result, aMaxLen);
        return result;
    }

    /**
     * Returns the record string of a {@link CStringRecord} with the type as key and the value.
     *
     * @param		aType 			Record key
     * @param		aValue 			Record value
     * @return		the record string.
     */
    public static @NotNull String toStringRecord(final short aType, final short aValue) {
        String			key, value;
        CStringRecord	r;

        // The key is the decimal text of aType, so type 7 gives key "7".
        key				=Short.toString(aType);
        value			=toString(aValue);
        r				=new CStringRecord(key, value);
        return r.getRecordString();
    }

    public static short random() {
        return (short)(-32768+CUtilRandom.getRandom().nextInt(65536));
    }
}
