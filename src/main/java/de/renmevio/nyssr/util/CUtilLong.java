package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.stringrecord.CStringRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts between long and other types, strings, and unsigned 32-bit stream values.
 */
public final class CUtilLong {
    private static final ILogger                        LOG                			= CLoggerFactory.getLogger(CUtilLong.class);

    /**
     * Only the low 32 bits are set. Masking a sign-extended int with it gives the int's unsigned
     * value.
     */
    private static final long                           MAX_INT                     =0xFFFFFFFFL;

    private CUtilLong() {
    }

    /**
     * The float and double casts truncate toward zero. NaN becomes 0, and out-of-range values
     * clamp to Long.MIN_VALUE or Long.MAX_VALUE. A Character gives its char code.
     */
    public static long fromObject(final @Nullable Object aValue, long aDefault) {
        long		result;

        result=aDefault;
        if (aValue!=null) {
            if (aValue instanceof Float) {
                result			=(long)((float)((Float)aValue));
            } else if (aValue instanceof Double) {
                result			=(long)((double)((Double)aValue));
            } else if (aValue instanceof Short) {
                result			=(long)((short)((Short)aValue));
            } else if (aValue instanceof Integer) {
                result			=(long)((int)((Integer)aValue));
            } else if (aValue instanceof Long) {
                result			=((long)((Long)aValue));
            } else if (aValue instanceof Byte) {
                result			=(long)((byte)((Byte)aValue));
            } else if (aValue instanceof Character) {
                result			=(long)((char)((Character)aValue));
            } else if (aValue instanceof String) {
                // The string is parsed with default 0, so an unparsable string yields 0 rather
                // than aDefault.
                result				=fromString((String)aValue);
            } else {
                // Unsupported types are logged, and aDefault is returned.
                LOG.error("Can't convert object {} to long. Take default value '0L'", aValue);
            }
        }
        return result;
    }

    public static long fromString(@Nullable String aValue) {
        return fromString(aValue, 0);
    }

    /**
     * No trimming happens, so " 12" and "12 " fail to parse and return aDefault, as does null.
     */
    public static long fromString(@Nullable String aValue, long aDefault) {
        long		result;

        result=aDefault;
        if (aValue!=null) {
            try {
                result						=Long.parseLong(aValue);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * This method reads an unsigned {@code integer} from an {@link DataInput}
     * <p>Java has no {@code unsigned} type and {@code int} represents this.</p>
     * <p>You can read an {@code unsigned int} from an env via this method
     * and write it to another one via {@link #writeUnsignedInt(DataOutput, long)}</p>
     * <p>The {@code int} read is mapped to a {@code long} value between {@code 0} and {@code 2^32-1}
     * by the bit-mask {@code 0x00000000FFFFFFFF}.</p>
     *
     * @param		aStream
     *                      Stream to read the unsigned {@code int} from
     *
     * @return		The unsigned {@code int} read from the stream as {@code long}
     *
     * @throws IOException in case of an read error
     */
    public static long readUnsignedInt(@NotNull DataInput aStream) throws IOException{
        // For example, an int read as -1 gives 4294967295.
        return (aStream.readInt() & MAX_INT);
    }

    /**
     * Returns a {@link String} representing the argument.
     * The result is equivalent to {@link Long#toString(long)}.
     *
     * @param		aValue 		Value to be requested
     * @return		The value as {@link String}.
     */
    @Contract(value = "_ -> new", pure = true)
    public static @NotNull String toString(final long aValue) {
        return Long.toString(aValue);
    }

    /**
     * This method returns the value as {@link String}, shortened to the given length
     *
     * @param		aValue 		Value to be requested
     * @param		aMaxLen 	Max length the result can have
     * @return		The value as {@link String}.
     */
    public static @NotNull String toString(final long aValue, final int aMaxLen) {
        String		result;

        result			=toString(aValue);
        result			=CUtilString.shortenString(result, aMaxLen);
        return result;
    }


    /**
     * Returns the record string of a {@link CStringRecord} with the type as key and the value.
     *
     * @param		aType 		Record key
     * @param		aValue 		Record value
     * @return		the record string.
     */
    public static @NotNull String toStringRecord(short aType, long aValue) {
        String			key, value;
        CStringRecord	r;

        key				=Short.toString(aType);
        value			=toString(aValue);
        r				=new CStringRecord(key, value);
        return r.getRecordString();
    }

    /**
     * This method writes a {@code unsigned int} to an {@link DataOutput}
     * <p>Java has no {@code unsigned} type and {@code int} represents this.</p>
     * <p>You can write an {@code unsigned int} to an env via this method
     * and read it again via {@link #readUnsignedInt(DataInput)}</p>
     * <p>Only the lower 32 bits of the {@code long} value are written.</p>
     *
     * @param		aStream
     * Stream to write the unsigned {@code int} to
     *
     * @param		aUnsignedInt
     * The unsigned {@code int} to write, given as {@code long}
     *
     * @throws IOException in case of an write error
     */
    public static void writeUnsignedInt(@NotNull DataOutput aStream, long aUnsignedInt) throws IOException{
        // The cast keeps only the low 32 bits: 4294967295 is written as -1, and 4294967296 as 0.
        aStream.writeInt((int)aUnsignedInt);
    }
}
