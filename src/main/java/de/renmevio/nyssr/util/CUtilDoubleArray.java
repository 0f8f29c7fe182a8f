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

/** Static class to convert Objects of different datatypes and primitive types {@link Double}[], double[] */
public final class CUtilDoubleArray
{
	/**
	 * Shared zero-length instance returned by copy and fromList for empty input.
	 */
	public static final double[] EMPTY = new double[0];

	private static final int INITIAL_CAPACITY = 1024;

	private CUtilDoubleArray()
	{
	}

	/** Create a copy of an array */
	public static double @Nullable [] copy(double @Nullable [] aValue)
	{
		double @Nullable [] result = null;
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

	/** Convert a list of Double or double arrays to an array of double */
	public static double @NotNull [] fromList(@Nullable List<?> aValue)
	{
		double @NotNull [] result = null;
		// Accepts Double, Double[], double[] and String elements. Null elements and other types
		// are skipped.
		if (aValue != null && !aValue.isEmpty())
		{
			List<Double> list = new ArrayList<>();
			for (Object element : aValue)
			{
				if (element == null)
				{
					continue;
				}
				if (element instanceof Double e)
				{
					list.add(e);
				}
				else if (element instanceof Double[] items)
				{
					for (Double item : items)
					{
						if (item != null)
						{
							list.add(item);
						}
					}
				}
				else if (element instanceof double[] items)
				{
					for (double item : items)
					{
						list.add(item);
					}
				}
				else if (element instanceof String s)
				{
					// Unparsable pieces become 0.0, e.g. "1.5,x" contributes 1.5 and 0.0.
					double[] values = fromString(s);
					for (double value : values)
					{
						list.add(value);
					}
				}
			}
			int pos = 0;
			result = new double[list.size()];
			for (Double element : list)
			{
				result[pos] = element;
				pos++;
			}
		}
		else
		{
			result = EMPTY;
		}
		return result;
	}

	/** Read array of double from stream */
	public static double @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException
	{
		double[] result = null;

		// The length prefix is 0 for null and n+1 for n values, matching toStream.
		int len = CPositiveInteger.fromStream(aStream);
		if (len == 0)
		{
			result = null;
		}
		else
		{
			int arrLen = len - 1;
			// Starts with at most INITIAL_CAPACITY slots and grows while reading, so a length
			// prefix that is too large hits end of stream before a large allocation.
			result = new double[Math.min(arrLen, INITIAL_CAPACITY)];
			for (int i = 0; i < arrLen; i++)
			{
				if (i == result.length)
				{
					// Doubles the capacity, capped at arrLen, using long math so the doubling
					// cannot overflow int.
					result = Arrays.copyOf(result, (int) Math.min(arrLen, 2L * result.length));
				}
				result[i] = aStream.readDouble();
			}
		}
		return result;
	}

	/** Create a new random array with a given length */
	public static double @NotNull [] random(final int aLength)
	{
		// A negative length throws NegativeArraySizeException.
		double[] array = new double[aLength];
		for (int i = 0; i < aLength; i++)
		{
			array[i] = CUtilRandom.getRandom().nextDouble();
		}
		return array;
	}

	/** Convert a string to an array of double */
	public static double @NotNull [] fromString(@Nullable String aValue)
	{
		return fromString(aValue, CUtilConfig.DELIMITER);
	}

	/** Convert a string with a delimiter to an array of double */
	public static double @NotNull [] fromString(@Nullable String aValue, @NotNull String aDelimiter)
	{
		double[] result = null;
		if (aValue == null || aValue.isEmpty())
		{
			result = new double[0];
		}
		else
		{
			// A limit of -1 keeps trailing empty pieces, and empty pieces parse to 0.0, so "1,"
			// yields 1.0 and 0.0.
			String[] values = aValue.split(aDelimiter, -1);
			result = new double[values.length];
			for (int i = 0; i < values.length; i++)
			{
				result[i] = CUtilDouble.fromString(values[i]);
			}
		}
		return result;
	}

	/** Compare 2 double arrays and return true if the arrays are equal otherwise false */
	public static boolean isEqual(double @Nullable [] aValue1, double @Nullable [] aValue2)
	{
		// Arrays.equals treats NaN as equal to NaN but 0.0 as different from -0.0. Two nulls are
		// equal.
		return Arrays.equals(aValue1, aValue2);
	}

	/** Convert an array of double to a string with a given delimiter */
	@NotNull
	public static String toString(double @Nullable [] aValue, char aDelimiter, int aMaxLen)
	{
		if (aValue == null)
		{
			return "null";
		}
		// Indexes at or past the array end map to a fixed sentinel string.
		return CUtilArray.toString(0, aDelimiter, aMaxLen, (index) -> (index >= aValue.length) ? "\uf00bE" : CUtilDouble.toString(aValue[index]));
	}

	/** Write a positive integer (the length) on the stream and the values of the array */
	public static void toStream(@NotNull DataOutput aStream, double @Nullable [] aValue) throws IOException
	{
		if (aValue == null)
		{
			CPositiveInteger.toStream(aStream, 0);
		}
		else
		{
			// Writes length plus one so 0 stays reserved for null.
			CPositiveInteger.toStream(aStream, aValue.length + 1);
			for (double element : aValue)
			{
				aStream.writeDouble(element);
			}
		}
	}
}
