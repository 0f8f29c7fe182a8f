package de.renmevio.nyssr.util;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.result.CResultCode;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fixed-size array of bits, e.g. for file attributes, envelope flags or colour flags.
 * <p>
 * Bit i is stored in byte i / 8 under the mask 1 &lt;&lt; (i % 8), so bit 0 is the lowest bit of
 * the first byte and a field built from the byte 5 has bits 0 and 2 set. The unused high bits of
 * the last byte are always 0, so two fields of the same size with the same bits are equal.
 * <p>
 * Stream layouts:
 * <ul>
 * <li>{@link #toStreamWithoutLength(DataOutput)}: only the size / 8 (rounded up) data bytes. The
 * reader must know the byte count, see {@link #fromStream(DataInput, int)}.</li>
 * <li>{@link #toStreamVariableLength(DataOutput, CBitField)}: a {@link CPositiveInteger} prefix,
 * 0 for null or otherwise the number of bits + 1, followed by the data bytes.</li>
 * <li>{@link #toStreamFixedLength(DataOutput, CBitField)}: a 4-byte int prefix, -1 for null or
 * otherwise the number of bits, followed by the data bytes.</li>
 * </ul>
 * The text form of {@link #valueToString()} is one '1' or '0' per bit, starting at bit 0, and is
 * read back by {@link #fromString(String)}.
 */
public final class CBitField
{
	private static final int BITS_PER_BYTE = 8;
	/** Prefix of the fixed-length layout that stands for a null field. */
	private static final int NULL_FIXED_LENGTH = -1;
	/**
	 * Caps the first read buffer, so a large announced length is not allocated before its data is
	 * read.
	 */
	private static final int READ_CHUNK = 8192;

	/** Number of bits. */
	private int mSize;
	/** The bits, mSize / 8 bytes rounded up. */
	private byte[] mBytes;

	/**
	 * Creates an empty field with no bits.
	 */
	public CBitField()
	{
		this(0);
	}

	/**
	 * Creates a field of the given number of bits, all cleared.
	 *
	 * @param aSize number of bits, must not be negative.
	 * @throws IllegalArgumentException if aSize is negative.
	 */
	public CBitField(final int aSize)
	{
		if (aSize < 0)
		{
			throw new IllegalArgumentException("Negative bit field size: " + aSize);
		}
		mSize = aSize;
		mBytes = new byte[byteCount(aSize)];
	}

	/**
	 * Creates a field of 8 bits holding the bits of the given byte.
	 *
	 * @param aValue the bits; bit 0 is the lowest bit of the byte.
	 */
	public CBitField(final byte aValue)
	{
		mSize = BITS_PER_BYTE;
		mBytes = new byte[]{aValue};
	}

	/**
	 * Creates a field of 8 bits per given byte, holding a copy of those bytes. The form returned by
	 * {@link #getBytes()}; the size is rounded up to whole bytes.
	 *
	 * @param aValue the bytes; null gives an empty field.
	 */
	public CBitField(final byte @Nullable [] aValue)
	{
		mBytes = (aValue == null) ? new byte[0] : aValue.clone();
		mSize = mBytes.length * BITS_PER_BYTE;
	}

	/**
	 * Takes the given array without copying and clears its unused bits.
	 */
	private CBitField(final int aSize, final byte @NotNull [] aBytes)
	{
		mSize = aSize;
		mBytes = aBytes;
		clearUnusedBits();
	}

	/**
	 * Builds a field with one bit per list element, element 0 giving bit 0. Accepted elements are
	 * Boolean, a Number of value 0 or 1, a Character '0' or '1' and a String "0", "1", "true" or
	 * "false" (case and surrounding blanks are ignored).
	 *
	 * @param aValue the list; null or empty gives an empty field.
	 * @return the new field.
	 * @throws CException with code INVALID_ARGUMENT for a null or unsupported element.
	 */
	public static @NotNull CBitField fromList(@Nullable final List<?> aValue) throws CException
	{
		if (aValue == null)
		{
			return new CBitField();
		}
		final CBitField result = new CBitField(aValue.size());
		int index = 0;
		for (final Object element : aValue)
		{
			result.set(index, toBit(element, index));
			index++;
		}
		return result;
	}

	/**
	 * Parses the form written by {@link #valueToString()}: one '1' or '0' per bit, starting at bit
	 * 0. Surrounding blanks are ignored, and an empty string gives an empty field.
	 *
	 * @param aValue the text.
	 * @return the new field, its size is the number of digits.
	 * @throws CException with code MISSING_ARGUMENT for null, or INVALID_FORMAT for any character
	 * other than '0' and '1'.
	 */
	public static @NotNull CBitField fromString(@Nullable final String aValue) throws CException
	{
		if (aValue == null)
		{
			throw new CException(CResultCode.MISSING_ARGUMENT).append("Missing bit field string");
		}
		final String text = aValue.trim();
		final CBitField result = new CBitField(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			final char c = text.charAt(i);
			if (c == '1')
			{
				result.set(i, true);
			}
			else if (c != '0')
			{
				throw new CException(CResultCode.INVALID_FORMAT)
						.append("Invalid character '").append(c)
						.append("' at position ").append(i)
						.append(" in bit field string: ").append(aValue);
			}
		}
		return result;
	}

	/**
	 * Reads the layout written by {@link #toStreamVariableLength(DataOutput, CBitField)}.
	 *
	 * @param aStream the stream.
	 * @return the field, or null if null was written.
	 * @throws IOException on stream errors.
	 */
	public static @Nullable CBitField fromStreamVariableLength(@NotNull final DataInput aStream) throws IOException
	{
		final int length = CPositiveInteger.fromStream(aStream);
		if (length == 0)
		{
			return null;
		}
		final int size = length - 1;
		return new CBitField(size, readBytes(aStream, byteCount(size)));
	}

	/**
	 * Reads the layout written by {@link #toStreamFixedLength(DataOutput, CBitField)}.
	 *
	 * @param aStream the stream.
	 * @return the field, or null if null was written.
	 * @throws IOException on stream errors or a negative size other than the null marker.
	 */
	public static @Nullable CBitField fromStreamFixedLength(@NotNull final DataInput aStream) throws IOException
	{
		final int size = aStream.readInt();
		if (size == NULL_FIXED_LENGTH)
		{
			return null;
		}
		if (size < 0)
		{
			throw new IOException("Invalid bit field size: " + size);
		}
		return new CBitField(size, readBytes(aStream, byteCount(size)));
	}

	/**
	 * Writes the number of bits + 1 as {@link CPositiveInteger} (0 for null), then the data bytes.
	 *
	 * @param aStream the stream.
	 * @param aValue the field, may be null.
	 * @throws IOException on stream errors or if the size does not fit into a CPositiveInteger.
	 */
	public static void toStreamVariableLength(@NotNull final DataOutput aStream,
	                                          @Nullable final CBitField aValue) throws IOException
	{
		if (aValue == null)
		{
			CPositiveInteger.toStream(aStream, 0);
			return;
		}
		CPositiveInteger.toStream(aStream, aValue.mSize + 1);
		aValue.toStreamWithoutLength(aStream);
	}

	/**
	 * Writes the number of bits as 4-byte int (-1 for null), then the data bytes.
	 *
	 * @param aStream the stream.
	 * @param aValue the field, may be null.
	 * @throws IOException on stream errors.
	 */
	public static void toStreamFixedLength(@NotNull final DataOutput aStream,
	                                       @Nullable final CBitField aValue) throws IOException
	{
		if (aValue == null)
		{
			aStream.writeInt(NULL_FIXED_LENGTH);
			return;
		}
		aStream.writeInt(aValue.mSize);
		aValue.toStreamWithoutLength(aStream);
	}

	/**
	 * Null-safe comparison: two nulls are equal, null and a field are not.
	 */
	public static boolean equals(@Nullable final CBitField aValue1, @Nullable final CBitField aValue2)
	{
		if (aValue1 == aValue2)
		{
			return true;
		}
		if ((aValue1 == null) || (aValue2 == null))
		{
			return false;
		}
		return aValue1.equals(aValue2);
	}

	/**
	 * @return a deep copy; changes to it do not affect this field.
	 */
	public @NotNull CBitField getCopy()
	{
		return new CBitField(mSize, mBytes.clone());
	}

	/**
	 * @return a copy of the data bytes, size / 8 rounded up; empty for an empty field.
	 */
	public byte @NotNull [] getBytes()
	{
		return mBytes.clone();
	}

	/**
	 * @return the number of bits.
	 */
	public int size()
	{
		return mSize;
	}

	/**
	 * @param aIndex bit index.
	 * @return the bit; false for an index at or beyond {@link #size()}.
	 * @throws IndexOutOfBoundsException if aIndex is negative.
	 */
	public boolean get(final int aIndex)
	{
		if (aIndex < 0)
		{
			throw new IndexOutOfBoundsException("Negative bit index: " + aIndex);
		}
		if (aIndex >= mSize)
		{
			return false;
		}
		return (mBytes[aIndex / BITS_PER_BYTE] & mask(aIndex)) != 0;
	}

	/**
	 * @param aIndex bit index from 0 to size - 1.
	 * @param aOn the new value of the bit.
	 * @throws IndexOutOfBoundsException if aIndex is outside the field; the size never grows.
	 */
	public void set(final int aIndex, final boolean aOn)
	{
		Objects.checkIndex(aIndex, mSize);
		final int pos = aIndex / BITS_PER_BYTE;
		if (aOn)
		{
			mBytes[pos] = (byte) (mBytes[pos] | mask(aIndex));
		}
		else
		{
			mBytes[pos] = (byte) (mBytes[pos] & ~mask(aIndex));
		}
	}

	/**
	 * Replaces the bits with aByteCount bytes read from the stream, the counterpart of
	 * {@link #toStreamWithoutLength(DataOutput)}. The size is kept when it needs exactly
	 * aByteCount bytes (bits read beyond it are dropped); otherwise it becomes aByteCount * 8.
	 *
	 * @param aStream the stream.
	 * @param aByteCount number of bytes to read.
	 * @throws IOException on stream errors or a negative or too large byte count.
	 */
	public void fromStream(@NotNull final DataInput aStream, final int aByteCount) throws IOException
	{
		if ((aByteCount < 0) || (aByteCount > Integer.MAX_VALUE / BITS_PER_BYTE))
		{
			throw new IOException("Invalid byte count: " + aByteCount);
		}
		final byte[] bytes = readBytes(aStream, aByteCount);
		if (aByteCount != mBytes.length)
		{
			mSize = aByteCount * BITS_PER_BYTE;
		}
		mBytes = bytes;
		clearUnusedBits();
	}

	/**
	 * Writes only the data bytes, size / 8 rounded up, without any size information.
	 *
	 * @param aStream the stream.
	 * @throws IOException on stream errors.
	 */
	public void toStreamWithoutLength(@NotNull final DataOutput aStream) throws IOException
	{
		aStream.write(mBytes);
	}

	/**
	 * @return one '1' or '0' per bit, starting at bit 0, e.g. "101" for bits 0 and 2 of a 3-bit
	 * field; empty for an empty field.
	 */
	public @NotNull String valueToString()
	{
		final StringBuilder sb = new StringBuilder(mSize);
		for (int i = 0; i < mSize; i++)
		{
			sb.append(get(i) ? '1' : '0');
		}
		return sb.toString();
	}

	@Override
	public boolean equals(final Object aObj)
	{
		if (this == aObj)
		{
			return true;
		}
		if ((aObj == null) || (getClass() != aObj.getClass()))
		{
			return false;
		}
		final CBitField other = (CBitField) aObj;
		return (mSize == other.mSize) && Arrays.equals(mBytes, other.mBytes);
	}

	@Override
	public int hashCode()
	{
		return 31 * mSize + Arrays.hashCode(mBytes);
	}

	@Override
	public @NotNull String toString()
	{
		return "CBitField{size=" + mSize + ", bits=" + valueToString() + "}";
	}

	private static boolean toBit(@Nullable final Object aElement, final int aIndex) throws CException
	{
		if (aElement instanceof Boolean b)
		{
			return b;
		}
		if (aElement instanceof Number n)
		{
			final double d = n.doubleValue();
			if ((d == 0) || (d == 1))
			{
				return d == 1;
			}
		}
		else if (aElement instanceof Character c)
		{
			if ((c == '0') || (c == '1'))
			{
				return c == '1';
			}
		}
		else if (aElement instanceof String s)
		{
			final String text = s.trim();
			if (text.equals("1") || text.equalsIgnoreCase("true"))
			{
				return true;
			}
			if (text.equals("0") || text.equalsIgnoreCase("false"))
			{
				return false;
			}
		}
		throw new CException(CResultCode.INVALID_ARGUMENT)
				.append("Invalid bit field element at index ").append(aIndex)
				.append(": ").append(aElement);
	}

	private static int byteCount(final int aSize)
	{
		return (int) (((long) aSize + BITS_PER_BYTE - 1) / BITS_PER_BYTE);
	}

	private static int mask(final int aIndex)
	{
		return 1 << (aIndex % BITS_PER_BYTE);
	}

	/**
	 * Reads exactly aCount bytes. The buffer grows with the data actually read, not with the
	 * announced count.
	 */
	private static byte @NotNull [] readBytes(@NotNull final DataInput aStream, final int aCount) throws IOException
	{
		byte[] value = new byte[Math.min(aCount, READ_CHUNK)];
		int pos = 0;
		while (pos < aCount)
		{
			if (pos == value.length)
			{
				value = Arrays.copyOf(value, (int) Math.min(aCount, 2L * value.length));
			}
			aStream.readFully(value, pos, value.length - pos);
			pos = value.length;
		}
		return value;
	}

	/**
	 * Keeps the bits of the last byte beyond mSize at 0, so equals and hashCode only see real bits.
	 */
	private void clearUnusedBits()
	{
		final int rest = mSize % BITS_PER_BYTE;
		if ((rest != 0) && (mBytes.length > 0))
		{
			final int last = mBytes.length - 1;
			mBytes[last] = (byte) (mBytes[last] & ((1 << rest) - 1));
		}
	}
}
