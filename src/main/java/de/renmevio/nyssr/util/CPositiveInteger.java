package de.renmevio.nyssr.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Utility class to read or write positive integers from/to a stream.
 * Numbers between 0x00 and 0x3F are encoded in one byte.
 * Numbers between 0x0040 and 0x3FFF are encoded in two bytes.
 * Numbers between 0x004000 and 0x3FFFFF are encoded in three bytes.
 * and so on...
 */
public final class CPositiveInteger
{
    public static final int LENGTH_1BYTE = 0x3F;
    public static final int LENGTH_2BYTE = 0x3FFF;
    public static final int LENGTH_3BYTE = 0x3FFFFF;
    public static final int LENGTH_4BYTE = 0x3FFFFFFF;
    private static final byte BIT_ENCODING = 0x03;
    private static final int BYTE_MASK = 0xFF;
    private static final int BYTE_MASK2 = 0xFF;
    private static final int BYTE_COUNT_1 = 1;
    private static final int BYTE_COUNT_2 = 2;
    private static final int BYTE_COUNT_3 = 3;
    private static final int SHIFT_8 = 8;
    private static final int SHIFT_16 = 16;
    private static final int SHIFT_24 = 24;
    private static final int SHIFT_6 = 6;
    private static final int SHIFT_14 = 14;
    private static final int SHIFT_22 = 22;

    private CPositiveInteger()
    {

    }

    /**
     * Read a positive integer from a stream.
     * @param aStream The stream to read from.
     * @return The read positive integer.
     * @throws IOException In case of IO problems.
     */
    public static int fromStream(@NotNull DataInput aStream)
        throws IOException
    {
        int byte1 = readUnsignedByte(aStream);
        // The two tag bits give a length of 1 to 4 bytes.
        int byteCount = (byte1 & BIT_ENCODING) + 1;
        int result = byte1 >> 2;
        if (byteCount > BYTE_COUNT_1)
        {
            // The shifts are 8, 16 and 24 minus the two tag bits already dropped from byte1.
            // Adding gives the same result as OR because each byte covers separate bits. Example:
            // 0x91, 0x01 gives 36 + 64 = 100.
            result = result + (readUnsignedByte(aStream) << SHIFT_6);
        }
        if (byteCount > BYTE_COUNT_2)
        {
            result = result + (readUnsignedByte(aStream) << SHIFT_14);
        }
        if (byteCount > BYTE_COUNT_3)
        {
            result = result + (readUnsignedByte(aStream) << SHIFT_22);
        }

        return result;
    }

    /**
     * Get the byte count for a given positive integer.
     * @param aLength The positive integer to get the byte count for.
     * @return Byte count needed to write the positive integer to a stream.
     * @throws IOException In case of invalid positive integer.
     */
    private static int getByteCount(int aLength)
        throws IOException
    {
        int result = 1;

        if (aLength > LENGTH_1BYTE)
        {
            result++;
        }
        if (aLength > LENGTH_2BYTE)
        {
            result++;
        }
        if (aLength > LENGTH_3BYTE)
        {
            result++;
        }
        // The shifted value must fit in 32 bits, so positive ints above 0x3FFFFFFF are rejected
        // here rather than losing their top bits.
        if (aLength > LENGTH_4BYTE)
        {
            throw new IOException("Length > " + LENGTH_4BYTE + " not supported.");
        }

        return result;
    }

    private static int readUnsignedByte(@NotNull DataInput aStream)
        throws IOException
    {
        // readByte is signed, so the mask keeps the value in the range 0 to 255. Without it, a
        // high byte would sign-extend and corrupt the sum.
        return aStream.readByte() & BYTE_MASK;
    }

    /**
     * Write a positive integer to a stream.
     * @param aStream The stream to write to.
     * @param aLength The positive integer.
     * @throws IOException In case of IO problems.
     */
    public static void toStream(@NotNull DataOutput aStream, int aLength)
        throws IOException
    {
        // A negative value would set high bits, and getByteCount would then pick one byte.
        if (aLength < 0)
        {
            throw new IOException("Negative values are not supported.");
        }
        // The value is shifted left by 2 so that the low two bits of the first byte hold byteCount
        // - 1. Bytes are written least significant first. Example: 100 becomes 400 | 1 = 0x191 and
        // is written as 0x91, 0x01.
        int length = aLength << 2;
        int byteCount = getByteCount(aLength);
        length = length | (byteCount -1);

        aStream.write(length & BYTE_MASK2);
        if(byteCount > BYTE_COUNT_1)
        {
            aStream.write((length >> SHIFT_8) & BYTE_MASK2);
        }
        if(byteCount > BYTE_COUNT_2)
        {
            aStream.write((length >> SHIFT_16) & BYTE_MASK2);
        }
        if(byteCount > BYTE_COUNT_3)
        {
            aStream.write((length >> SHIFT_24) & BYTE_MASK2);
        }
    }
}
