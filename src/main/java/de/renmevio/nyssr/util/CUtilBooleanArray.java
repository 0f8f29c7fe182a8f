package de.renmevio.nyssr.util;

import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for boolean array objects.
 */
public final class CUtilBooleanArray
{
	public final static boolean[] EMPTY = new boolean[0];
	/**
	 * Caps the first buffer in fromStream so a large announced length is not allocated before its
	 * data is read.
	 */
	private static final int READ_CHUNK = 8192;

	private CUtilBooleanArray()
	{
	}

	/**
	 * Copy a boolean array.
	 *
	 * @param aValue Original array. Can be null.
	 * @return Copy of the original array, null if the original is null, or {@link #EMPTY} if it is empty.
	 */
	public static boolean[] copy(boolean[] aValue)
	{
		if (aValue == null)
		{
			return null;
		}
		else if (aValue.length == 0)
		{
			// Empty input returns the shared EMPTY instance rather than a new array.
			return EMPTY;
		}
		return Arrays.copyOf(aValue, aValue.length);
	}

	/**
	 * Copy all element of a list to a array;
	 *
	 * @param aValue List to convert.
	 * @return Boolean array with values in list. If aValue is null or empty, an empty array is returned!
	 */
	public static boolean[] fromList(@Nullable List<?> aValue)
	{
		if ((aValue == null) || (aValue.isEmpty()))
		{
			return EMPTY;
		}
		List<Boolean> list = new ArrayList<>();
		for (Object element : aValue)
		{
			// Null elements and types other than Boolean, boolean[], Boolean[] and String are
			// skipped silently; arrays and strings contribute all their values in order.
			if (element != null)
			{
				if (element instanceof Boolean b)
				{
					list.add(b);
				}
				else if (element instanceof boolean[] bb)
				{
					for (boolean b : bb)
					{
						list.add(b);
					}
				}
				else if (element instanceof Boolean[] bb)
				{
					for (Boolean b : bb)
					{
						if (b != null)
						{
							list.add(b);
						}
					}
				}
				else if (element instanceof String)
				{
					boolean[] bb = CUtilBooleanArray.fromString((String) element);
					for (boolean b : bb)
					{
						list.add(b);
					}
				}
			}
		}
		int count = list.size();
		boolean[] arr = new boolean[count];
		int pos = 0;
		for (boolean element : list)
		{
			arr[pos] = element;
			pos++;
		}
		return arr;
	}

	/**
	 * Convert {@link DataInput} input stream to boolean array.
	 *
	 * @param aStream
	 * 		The datainput stream.
	 *
	 * @return Array of boolean value or null.
	 *
	 * @throws IOException
	 * 		Is thrown if elements can't be read from stream.
	 */
	public static boolean @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException
	{
		boolean value[];
		// The length prefix is the element count plus one, 0 meaning null; 1 gives a new empty
		// array.
		int len = CPositiveInteger.fromStream(aStream);

		if (len == 0)
		{
			value = null;
		}
		else
		{
			int count = len - 1;
			value = new boolean[Math.min(count, READ_CHUNK)];
			// The buffer grows with the data actually read, not with the announced length.
			for (int i = 0; i < count; i++)
			{
				if (i == value.length)
				{
					// Doubling, capped at count; e.g. count 20000 grows 8192 -> 16384 -> 20000.
					value = Arrays.copyOf(value, (int) Math.min(count, 2L * value.length));
				}
				value[i] = aStream.readBoolean();
			}
		}
		return value;
	}

	/**
	 * Convert {@link String} value to boolean array. Each {@link String} is a boolean splitted by ','.
	 *
	 * @param aValue String representation.
	 *
	 * @return Array of boolean value.
	 */
	public static boolean[] fromString(@Nullable String aValue)
	{
		boolean[] arr;

		if (!((aValue == null) || (aValue.isEmpty())))
		{
			// The -1 limit keeps trailing empty tokens, so "true," gives [true, false]; any token
			// other than "true" in any case becomes false.
			String[] tokens = aValue.split(",", -1);
			arr = new boolean[tokens.length];

			for (int i = 0; i < tokens.length; i++)
			{
				arr[i] = Boolean.parseBoolean(tokens[i]);
			}
		}
		else
		{
			arr = EMPTY;
		}
		return arr;
	}

	/**
	 * @param aValue1 First boolean array to compare.
	 * @param aValue2 Second boolean array to compare.
	 *
	 * @return True if each element is equal.
	 */
	public static boolean isEqual(boolean[] aValue1, boolean[] aValue2)
	{
		return Arrays.equals(aValue1, aValue2);
	}

	/**
	 * Convert boolean array to {@link String}.
	 *
	 * @param aValue
	 * 		Boolean to convert as {@link String}.
	 * @param aDelimiter
	 * 		Delimiter to split the array.
	 * @param aMaxLen
	 * 		Maximal length of the returned result.
	 *
	 * @return Boolean array as {@link String}. If aValue is null, the result is "null".
	 */
	@NotNull
	public static String toString(boolean @Nullable [] aValue, char aDelimiter, final int aMaxLen)
	{
		if (aValue == null)
		{
			return "null";
		}
		// Indices at or past the array end map to a fixed marker string instead of reading the
		// array.
		return CUtilArray.toString(0, aDelimiter, aMaxLen, index -> index >= aValue.length? "\uF00BE": Boolean.toString(aValue[index]));
	}

	/**
	 * Write boolean array value to stream. The first value is an integer that contains array length + 1, or 0 if the
	 * array is null.
	 *
	 * @param aStream
	 * 		Output stream.
	 * @param aValue
	 * 		Array of boolean.
	 *
	 * @throws IOException
	 * 		Thrown if objects can't be written to the stream.
	 *
	 * @see #fromStream(DataInput)
	 */
	public static void toStream(@NotNull DataOutput aStream, boolean @Nullable [] aValue) throws IOException
	{
		if (aValue == null)
		{
			CPositiveInteger.toStream(aStream, 0);
		}
		else
		{
			// Writes length + 1 so that 0 stays free for null; must match fromStream.
			CPositiveInteger.toStream(aStream, aValue.length + 1);
			for (boolean element : aValue)
			{
				aStream.writeBoolean(element);
			}
		}
	}

	/**
	 * Random boolean array at size of aSize.
	 *
	 * @param aSize
	 * 		Size of array.
	 *
	 * @return New random array.
	 */
	public static boolean @NotNull [] random(final int aSize)
	{
		// A negative aSize throws NegativeArraySizeException.
		boolean[] array = new boolean[aSize];

		for (int i = 0; i < aSize; i++)
		{
			array[i] = CUtilRandom.getRandom().nextBoolean();
		}
		return array;
	}
}
