package de.renmevio.nyssr.util;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for byte array objects.
 */
public final class CUtilByteArray
{
    public final static byte[] EMPTY = new byte[0];
    private static final int ITEM_STRING_LENGTH = 3;
    private static final int MAX_BYTE = 0x000000FF;
    /**
     * As in CUtilBooleanArray, the first fromStream buffer never exceeds this size, whatever
     * length is announced.
     */
    private static final int READ_CHUNK = 8192;
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilByteArray.class);

    private CUtilByteArray()
    {
    }

    public static byte @Nullable [] fromObject(@Nullable Object aValue)
    {
        if (aValue instanceof Byte b)
        {
            return new byte[]{b};
        }
        else if (aValue instanceof byte[])
        {
            // The given array itself is returned, not a copy, so changes through the result show
            // in the caller's array.
            return (byte[]) aValue;
        }
        else if (aValue instanceof Byte[] bbb)
        {
            byte[] bb = new byte[bbb.length];

            for (int i = 0; i < bbb.length; i++)
            {
                bb[i] = bbb[i];
            }
            return bb;
        }
        else if (aValue instanceof String)
        {
            // Strings are parsed as hex tokens with the comma delimiter; see fromString(String,
            // String).
            return CUtilByteArray.fromString((String) aValue);
        }
        else // NOSONAR
        {
            // Null and any other type give null.
            return null;
        }
    }

    /**
     * Copy a byte array.
     * @param aValue Original array. Can be null.
     * @return Copy of the original array or null.
     */
    public static byte @Nullable [] copy(byte @Nullable [] aValue)
    {
        if (aValue == null)
        {
            return null;
        }
        // Unlike CUtilBooleanArray.copy, an empty input yields a new empty array, not EMPTY.
        return Arrays.copyOf(aValue, aValue.length);
    }

    /**
     * Put an element at each array item that fill the complete array.
     * @param aLength Length of array.
     * @param aByte Byte to store n array.
     * @return New byte array with stored byte.
     */
    public static byte @NotNull [] createFilled(int aLength, byte aByte)
    {
        // A negative aLength throws NegativeArraySizeException.
        byte[] array = new byte[aLength];
        Arrays.fill(array, aByte);
        return array;
    }

    public static byte[] fromList(@Nullable List<?> aValue)
    {
        if ((aValue == null) || (aValue.isEmpty()))
        {
            return EMPTY;
        }
        List<byte[]> list = new ArrayList<>();
        for (Object element : aValue)
        {
            // Null, unconvertible and empty parts are dropped; the rest are concatenated in list
            // order, e.g. [(byte)1, {2,3}, "04"] gives {1,2,3,4}.
            byte[] bb = CUtilByteArray.fromObject(element);
            if ((bb != null) && (bb.length > 0))
            {
                list.add(bb);
            }
        }
        // The first pass sums the lengths so the result is allocated once.
        int count = 0;
        for (byte[] element : list)
        {
            count += element.length;
        }
        byte[] arr = new byte[count];
        int pos = 0;
        for (byte[] element : list)
        {
            System.arraycopy(element, 0, arr, pos, element.length);
            pos += element.length;
        }
        return arr;
    }

    /**
     * Convert {@link DataInput} input stream to byte array. The first value is the array length + 1.
     * If it is 0, the array is null. If it is 1, it is an empty array. Otherwise the values follow.
     *
     * @param aStream
     * 		The data input stream.
     *
     * @return The byte array of the stream or null.
     *
     * @throws IOException
     * 		Is thrown if elements can't be read from stream.
     */
    public static byte @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException
    {
        int len = CPositiveInteger.fromStream(aStream);

        // 0 means null and 1 means an empty array; this mirrors toStream.
        if (len == 0)
        {
            return null;
        }
        if (len == 1)
        {
            return EMPTY;
        }

        int count = len - 1;
        byte[] value = new byte[Math.min(count, READ_CHUNK)];
        int pos = 0;

        // The buffer grows with the data actually read, not with the announced length.
        while (pos < count)
        {
            if (pos == value.length)
            {
                value = Arrays.copyOf(value, (int) Math.min(count, 2L * value.length));
            }
            // Each step fills the buffer to its current length; e.g. count 20000 reads 8192, then
            // 8192 after growing to 16384, then 3616 after growing to 20000. readFully throws
            // EOFException if the stream ends early.
            int n = value.length - pos;
            aStream.readFully(value, pos, n);
            pos += n;
        }
        return value;
    }

    /**
     *
     * @param aLength Size of array.
     *
     * @return Random initialized byte array at size of aLength.
     */
    public static byte @NotNull [] random(final int aLength)
    {
        byte[] array = new byte[aLength];
        CUtilRandom.getRandom().nextBytes(array);
        return array;
    }

    /**
     * Convert a {@link String} to a byte array.
     *
     * @param aValue
     * 		String representation of the byte array.
     *
     * @return The byte array.
     */
    public static byte[] fromString(@Nullable String aValue)
    {
        return fromString(aValue, ",");
    }

    /**
     * Convert a {@link String} to a byte array.
     *
     * @param aValue
     * 		String representation of the byte array.
     * @param aDelimiter
     * 		Optional delimiter used to split the string. When null is given all characters of the string will be
     * 		splitted. One byte is two characters.
     *
     * @return The byte array.
     */
    public static byte[] fromString(@Nullable String aValue, @Nullable String aDelimiter)
    {
        byte[] arr;

        // The literal text "null" maps back to a null array, matching what toString writes for
        // null.
        if ("null".equals(aValue))
        {
            arr = null;
        }
        else if ((aValue == null) || (aValue.isEmpty()))
        {
            arr = EMPTY;
        }
        else
        {
            {
                String[] tokens;

                if (aDelimiter != null)
                {
                    // aDelimiter is a regular expression for String.split, so characters such as
                    // '.' or '|' need escaping; the -1 limit keeps trailing empty tokens.
                    tokens = aValue.split(aDelimiter, -1);
                }
                else
                {
                    // Characters are taken in pairs; an odd trailing character is dropped, so
                    // "ABC" gives the single token "AB".
                    int len = aValue.length() / 2;

                    tokens = new String[len];
                    for (int i = 0; i < len; i++)
                    {
                        tokens[i] = aValue.substring(i * 2, (i * 2) + 2);
                    }
                }
                arr = new byte[tokens.length];
                int i = 0;
                for (String element : tokens)
                {
                    // Each token is hex; empty or unparseable tokens become 0, so "0A,ff," gives
                    // {10, -1, 0}.
                    arr[i++] = CUtilByte.fromObject(element, (byte) 0);
                }
            }
        }
        return arr;
    }

    /**
     * Check if array is null or empty array.
     *
     * @param aArr
     * 		Array to check.
     *
     * @return True if array is null or empty array.
     */
    public static boolean isEmpty(byte[] aArr)
    {
        return (aArr == null) || (aArr.length == 0);
    }

    /**
     * @param aValue1
     * 		First byte array to compare.
     * @param aValue2
     * 		Second byte array to compare.
     *
     * @return True if aValue1 is equal to aValue2. Array are compared item wise.
     */
    public static boolean isEqual(byte[] aValue1, byte[] aValue2)
    {
        // Two null arrays are equal; a null and a non-null array are not.
        return Arrays.equals(aValue1, aValue2);
    }

    /**
     * Convert byte array to {@link String}.
     *
     * @param aValue
     * 		Byte array to convert.
     * @param aDelimiter
     * 		Delimiter for the array.
     * @param aMaxLen
     * 		Maximal length of the returned string
     *
     * @return String representation of the byte array.
     *
     * @see #fromString(String, String)
     */
    @NotNull
    public static String toString(byte @Nullable [] aValue, char aDelimiter, final int aMaxLen)
    {
        if (aValue == null)
        {
            return "null";
        }
        return CUtilArray.toString(0, aDelimiter, aMaxLen, index -> index >= aValue.length? "\uF00BE" : CUtilByte.toString(aValue[index]));
    }

    /**
     * Version1: Creates a String for each byte.
     * @param aValue Array of bytes to convert to string.
     * @return HEX string.
     */
    @NotNull
    public static String toString1(byte @NotNull [] aValue)
    {
        StringBuilder sb = new StringBuilder(aValue.length * 2);

        for (byte b : aValue)
        {
            // Masking turns the signed byte into 0..255, and adding 0x100 forces three hex digits
            // so that substring(1) keeps exactly two; e.g. 10 gives "10a", then "0a". The output
            // is lower case, unlike toString3.
            int t1 = MAX_BYTE & b;
            int r1 = t1 + 0x100;
            String s1 = Integer.toString(r1, 16);
            String s2 = s1.substring(1);

            sb.append(s2);
        }
        return sb.toString();
    }

    /**
     * Convert byte array to {@link String}.
     * Version2: Uses {@link Integer#toHexString(int)} for each byte.
     * @param aValue Array of bytes to convert to string.
     * @return HEX string.
     */
    @NotNull
    public static String toString2(byte @NotNull [] aValue)
    {
        StringBuilder sb = new StringBuilder(aValue.length * 2);

        for (byte b : aValue)
        {
            // Masking avoids the sign-extended form, e.g. -1 gives "ff" instead of "ffffffff".
            String hex = Integer.toHexString(MAX_BYTE & b);

            // Byte binary hex has leading 0 missing. Add that to string...
            if (hex.length() == 1)
            {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Version3: Appends the hex characters of each byte directly.
     * @param aValue Array of bytes to convert to string.
     * @return HEX string.
     */
    @NotNull
    public static String toString3(byte @NotNull [] aValue)
    {
        StringBuilder sb = new StringBuilder(aValue.length * 2);

        for (byte b : aValue)
        {
            // Upper-case digits via CUtilByte.append, e.g. {10, -1} gives "0AFF".
            CUtilByte.append(sb, b);
        }
        return sb.toString();
    }

    /**
     * Write byte array value to stream. The first value is an integer that contains array length + 1.
     * If value is null, 0 is written.
     *
     * @param aStream
     * 		Output stream.
     * @param aValue
     * 		Array of bytes.
     *
     * @throws IOException
     * 		Thrown if objects can't be written to the stream.
     *
     * @see #fromStream(DataInput)
     */
    public static void toStream(@NotNull DataOutput aStream, byte[] aValue) throws IOException
    {
        if (aValue == null)
        {
            CPositiveInteger.toStream(aStream, 0);
        }
        else
        {
            CPositiveInteger.toStream(aStream, aValue.length + 1);
            // An empty array writes only the prefix 1, which fromStream turns into EMPTY.
            if (aValue.length > 0)
            {
                aStream.write(aValue);
            }
        }
    }

    /**
     * Compare two parts of two byte arrays item wise. If a position is negative, then an exception is thrown.
     * If a part does not fit into its array, false is returned.
     * aBytes1:
     * <pre>
     * |  0  |  1  |  2  |  3  |  4  |  5  | ..
     * +-----+-----+-----+-----+-----+-----+ ..
     * |  A  |  a  |  B  |  b  |  C  |  c  | ..
     * </pre>
     * aBytes2:
     * <pre>
     * |  0  |  1  |  2  |  3  |  4  |  5  | ..
     * +-----+-----+-----+-----+-----+-----+ ..
     * |  B  |  b  |  D  |  d  |  E  |  c  | ..
     * 
     *     CUtilByteArray.equals(aBytes1, 0, aBytes2, 0, 3) <span style="color:green;">// tested are AaB and BbD</span>
     *     CUtilByteArray.equals(aBytes1, 1, aBytes2, 1, 2) <span style="color:green;">// tested are aB and bD</span>
     * </pre>
     * @param aBytes1 First array
     * @param aPos1 Position to start test from array 1.
     * @param aBytes2 Second array
     * @param aPos2 Position to start test from array 2.
     * @param aLength Length in items to compare.
     * @return True if the selected range of the first array is equal to the selected range of the second array.
     * @throws CException Thrown on an error. Error code = 15. Reason "Position out of Range". When a position is negative.
     */
    public static boolean equals(byte[] aBytes1, final int aPos1, byte[] aBytes2, final int aPos2, final int aLength) throws CException
    {
        // Negative positions throw; a range running past either array end returns false instead.
        if ((aPos1 < 0) || (aPos2 < 0))
        {
            throw new CException(15).append("Position out of Range");
        }
        if (((aPos1 + aLength > aBytes1.length) || ((aPos2 + aLength > aBytes2.length))))
        {
            return false;
        }
        // With aLength 0 nothing is compared, and the result is true as long as neither position
        // lies past its array's end.
        for (int i = 0; i < aLength; i++)
        {
            if (aBytes1[aPos1 + i] != aBytes2[aPos2 + i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Convert char array to UTF8 encoded bytes
     *
     * @param c The original char array
     * @return  UTF8 encoded bytes
     */
    @Contract(pure = true)
    public static byte @NotNull [] fromCharArray(char @NotNull [] c)
    {
        byte[] by;
        int i, j, len = 0;

        // The first pass sizes the output: 1 byte up to 0x7F, 2 up to 0x7FF, 3 above.
        for (char value : c)
        {
            if (value > 0x7ff)
            {
                len += 3;
            }
            else if (value > 0x7f)
            {
                len += 2;
            }
            else
            {
                len++;
            }
        }
        by = new byte[len];
        for (i = 0, j = 0; j < c.length; j++)
        {
            char value = c[j];
            // Each char is encoded on its own, so a surrogate pair becomes two 3-byte sequences.
            // E.g. 0xE9 gives C3 A9 and 0x20AC gives E2 82 AC.
            if (value > 0x7ff)
            {
                by[i++] = (byte) (((value >> 12) & 0xF) | 0xE0);
                by[i++] = (byte) (((value >> 6) & 0x3F) | 0x80);
                by[i++] = (byte) ((value & 0x3F) | 0x80);
            }
            else if (value > 0x7f)
            {
                by[i++] = (byte) (((value >> 6) & 0x1F) | 0xC0);
                by[i++] = (byte) ((value & 0x3F) | 0x80);
            }
            else
            {
                by[i++] = (byte) (value & 0x7F);
            }
        }
        return by;
    }
    public static byte @NotNull [] append(byte @NotNull [] aArray1, byte @NotNull [] aArray2)
    {
        // A new array holds aArray1 followed by aArray2; neither input is changed.
        byte[] combined = new byte[aArray1.length + aArray2.length];

        System.arraycopy(aArray1, 0, combined, 0, aArray1.length);
        System.arraycopy(aArray2, 0, combined, aArray1.length, aArray2.length);
        return combined;
    }

    /**
     * @param aByteArray Array to calculate hashcode
     * @return Hashcode value of array.
     */
    public static int hashcode(byte[] aByteArray)
    {
        // A null array hashes to 0, consistent with isEqual treating two nulls as equal.
        return Arrays.hashCode(aByteArray);
    }
}
