package de.renmevio.nyssr.util;

import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Static class to convert Objects of different datatypes and primitive types {@link Float}[], float[] */
public final class CUtilFloatArray
{
	/**
	 * Shared zero-length instance returned by copy, fromList and toArray for empty input.
	 */
	public static final float[] EMPTY = new float[0];
	/**
	 * Value stored by toArray for null list elements.
	 */
	private static final float DEFAULT_FLOAT = 0.0f;
	private static final int INITIAL_CAPACITY = 1024;

	private CUtilFloatArray()
	{
	}

	/** copy an array of float */
	public static float @Nullable [] copy(float @Nullable [] aValue)
	{
		float @Nullable [] result = null;
		if (aValue == null)
		{
			result = null;
		}
		else if (aValue.length == 0)
		{
			result = EMPTY;
		}
		else
		{
			result = Arrays.copyOf(aValue, aValue.length);
		}
		return result;
	}

	/** Convert any object to a list of float (a single float, array of float, string with default delimiter, array of Float); other types give an empty list */
	@NotNull
	public static List<Float> fromObject(@Nullable Object element)
	{
		// Always a new list. Null and unsupported types give an empty list. A String is split on
		// the default delimiter.
		List<Float> result = new ArrayList<>();
		if (element instanceof Float fl)
		{
			result.add(fl);
		}
		else if (element instanceof Float[] fls)
		{
			// Null entries of a Float[] are kept here. toArray later turns them into
			// DEFAULT_FLOAT.
			Collections.addAll(result, fls);
		}
		else if (element instanceof float[] flp)
		{
			for (float f : flp)
			{
				result.add(f);
			}
		}
		else if (element instanceof String s)
		{
			float[] arr = fromString(s);
			for (float f : arr)
			{
				result.add(f);
			}
		}
		return result;
	}

	/** Convert a list of objects (Float array, float array, string) to a single array of float */
	public static float @NotNull [] fromList(@Nullable List<?> aValue)
	{
		float @NotNull [] result = null;
		// Null entries are skipped, and each other element is expanded through fromObject, so
		// unsupported types contribute nothing.
		if (aValue == null || aValue.isEmpty())
		{
			result = EMPTY;
		}
		else
		{
			List<Float> list = new ArrayList<>();
			for (Object element : aValue)
			{
				if (element == null)
				{
					continue;
				}
				List<Float> sublist = fromObject(element);
				list.addAll(sublist);
			}
			result = CUtilFloatArray.toArray(list);
		}
		return result;
	}

	/** Read a positive value from the stream to get the length and reads all float until length from stream */
	public static float @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException
	{
		float[] result = null;

		// The length prefix is 0 for null and n+1 for n values, matching toStream.
		int len = CPositiveInteger.fromStream(aStream);
		if (len == 0)
		{
			result = null;
		}
		else
		{
			int arrLen = len - 1;
			// Starts with at most INITIAL_CAPACITY slots and grows while reading instead of
			// trusting the length prefix for one allocation.
			result = new float[Math.min(arrLen, INITIAL_CAPACITY)];
			for (int i = 0; i < arrLen; i++)
			{
				if (i == result.length)
				{
					// Doubles the capacity, capped at arrLen, using long math so the doubling
					// cannot overflow int.
					result = Arrays.copyOf(result, (int) Math.min(arrLen, 2L * result.length));
				}
				result[i] = aStream.readFloat();
			}
		}
		return result;
	}

	/** Create a new array with the given length. The array contains randoms float */
	public static float @NotNull [] random(final int aLength)
	{
		float[] array = new float[aLength];
		for (int i = 0; i < aLength; i++)
		{
			array[i] = CUtilRandom.getRandom().nextFloat();
		}
		return array;
	}

	/** Convert a string to an array of float using default delimiter */
	public static float @NotNull [] fromString(@Nullable String aValue)
	{
		return fromString(aValue, CUtilConfig.DELIMITER);
	}

	/** Convert a string to an array of float using the given delimiter */
	public static float @NotNull [] fromString(@Nullable String aValue, @NotNull String aDelimiter)
	{
		float[] result = null;
		if (aValue == null || aValue.isEmpty())
		{
			result = new float[0];
		}
		else
		{
			// A limit of -1 keeps trailing empty pieces, and they parse to 0.0f, so "2," yields
			// 2.0f and 0.0f.
			String[] values = aValue.split(aDelimiter, -1);
			result = new float[values.length];
			for (int i = 0; i < values.length; i++)
			{
				result[i] = CUtilFloat.fromString(values[i]);
			}
		}
		return result;
	}

	/** Compare 2 arrays of float for equality. Returns true if arrays are equal otherwise false */
	public static boolean isEqual(float[] aValue1, float[] aValue2)
	{
		// Arrays.equals treats NaN as equal to NaN but 0.0f as different from -0.0f.
		return Arrays.equals(aValue1, aValue2);
	}

	/** Convert an array of float to a String with the given delimiter */
	@NotNull
	public static String toString(float @Nullable [] aValue, char aDelimiter, int aMaxLen)
	{
		if (aValue == null)
		{
			return "null";
		}
		return CUtilArray.toString(0, aDelimiter, aMaxLen, (index) -> (index >= aValue.length) ? "\uf00bE" : CUtilFloat.toString(aValue[index]));
	}

	/** Write an array of float to a stream */
	public static void toStream(@NotNull DataOutput aStream, float @Nullable [] aValue) throws IOException
	{
		if (aValue == null)
		{
			CPositiveInteger.toStream(aStream, 0);
		}
		else
		{
			// Writes length plus one so 0 stays reserved for null.
			CPositiveInteger.toStream(aStream, aValue.length + 1);
			for (float element : aValue)
			{
				aStream.writeFloat(element);
			}
		}
	}

	/** Convert a list of float to an array of float */
	public static float @NotNull [] toArray(@Nullable List<Float> aList)
	{
		// Null elements become DEFAULT_FLOAT instead of failing on unboxing. A null or empty list
		// gives the shared EMPTY.
		float[] result = null;
		if (aList == null || aList.isEmpty())
		{
			result = EMPTY;
		}
		else
		{
			result = new float[aList.size()];
			int pos = 0;
			for (Float element : aList)
			{
				if (element == null)
				{
					result[pos] = DEFAULT_FLOAT;
				}
				else
				{
					result[pos] = element;
				}
				pos++;
			}
		}
		return result;
	}
}
