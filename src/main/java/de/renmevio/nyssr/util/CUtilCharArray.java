/*
 * Converts char arrays to and from lists, delimited strings, JSON values and a length-prefixed
 * binary stream, and also copies, compares, formats and randomly fills them. The stream methods
 * pair up: toStream writes a positive integer that is 0 for null and length + 1 otherwise, then
 * the chars, and fromStream reverses this. The string-building methods delegate to
 * CUtilArray.toString through an index lambda. The only shared state is the immutable EMPTY array
 * and the logger.
 */
package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Static class to convert Objects of different datatypes and primitive types {@link Character}[], char[] */
public final class CUtilCharArray
{
	/**
	 * Shared zero-length result; callers must not assume a returned empty array is a fresh
	 * instance.
	 */
	public static final char[] EMPTY = new char[0];

	private static final int INITIAL_CAPACITY = 1024;

	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilCharArray.class);

	private CUtilCharArray()
	{
	}

	/** Copy an array of character */
	public static char[] copy(char[] aValue)
	{
		char[] result = null;
		if (aValue == null)
		{
			result = null;
		}
		else if (aValue.length == 0)
		{
			// An empty input gets the shared EMPTY instead of a new array.
			result = EMPTY;
		}
		else
		{
			result = Arrays.copyOf(aValue, aValue.length);
		}
		return result;
	}

	/**
	 * Flattens Character, char[], Character[] and delimited String elements in list order; null
	 * elements, null Character[] items and any other element types are skipped. A null or empty
	 * list yields EMPTY.
	 */
	public static char[] fromList(List<?> aValue)
	{
		char[] result = null;
		if (aValue != null && !aValue.isEmpty())
		{
			List<Character> list = new ArrayList<>();
			for (Object element : aValue)
			{
				if (element == null)
				{
					continue;
				}
				if (element instanceof Character c)
				{
					list.add(c);
				}
				else if (element instanceof char[] chars)
				{
					for (char ch : chars)
					{
						list.add(ch);
					}
				}
				else if (element instanceof Character[] items)
				{
					for (Character item : items)
					{
						if (item != null)
						{
							list.add(item);
						}
					}
				}
				else if (element instanceof String s)
				{
					char[] values = fromString(s);
					for (char ch : values)
					{
						list.add(ch);
					}
				}
			}
			int pos = 0;
			result = new char[list.size()];
			for (Character element : list)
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

	/** Read all character from stream */
	@Nullable
	public static char[] fromStream(@NotNull DataInput aStream) throws IOException
	{
		char[] value = null;

		// A prefix of 0 marks a null array, and any other value is the length plus one.
		int len = CPositiveInteger.fromStream(aStream);
		if (len == 0)
		{
			value = null;
		}
		else
		{
			int arrLen = len - 1;
			// Capacity starts at no more than 1024 and grows only as chars actually arrive, so a
			// large length prefix does not allocate the whole array up front.
			value = new char[Math.min(arrLen, INITIAL_CAPACITY)];
			for (int i = 0; i < arrLen; i++)
			{
				if (i == value.length)
				{
					// Doubling is done in long arithmetic and capped at arrLen. For example,
					// arrLen 3000 grows 1024, then 2048, then 3000.
					value = Arrays.copyOf(value, (int) Math.min(arrLen, 2L * value.length));
				}
				value[i] = aStream.readChar();
			}
		}
		return value;
	}

	/** Convert String with default delimiter to an array of character */
	@NotNull
	public static char[] fromString(String aValue)
	{
		return fromString(aValue, CUtilConfig.DELIMITER);
	}

	/** Convert String with given delimiter to an array of character */
	@NotNull
	public static char[] fromString(String aValue, String aDelimiter)
	{
		char[] result = null;
		if (aValue == null || aValue.isEmpty())
		{
			result = new char[0];
		}
		else
		{
			// A limit of -1 keeps trailing empty parts, so "a,b," gives three parts and a
			// three-element array. Each part yields exactly one char.
			String[] values = aValue.split(aDelimiter, -1);
			result = new char[values.length];
			for (int i = 0; i < values.length; i++)
			{
				result[i] = CUtilChar.fromString(values[i]);
			}
		}
		return result;
	}

	/** Compare two arrays of character on equality */
	public static boolean isEqual(char[] aValue1, char[] aValue2)
	{
		return Arrays.equals(aValue1, aValue2);
	}

	/** Convert array of character to String with given delimiter */
	@NotNull
	public static String toString(@Nullable char[] aValue, char aDelimiter, int aMaxLen)
	{
		if (aValue == null)
		{
			return "null";
		}
		// For indexes at or past the array end, the lambda returns the fixed marker string instead
		// of reading the array.
		return CUtilArray.toString(0, aDelimiter, aMaxLen, (index) -> (index >= aValue.length) ? "\uf00bE" : Character.toString(aValue[index]));
	}

	/** Convert a part of array of character to String with given delimiter */
	@NotNull
	public static String toString(@Nullable char[] aValue, int aStartIndex, int aEndIndex, char aDelimiter, int aMaxLen)
	{
		if (aValue == null)
		{
			return "null";
		}
		// The end bound is aEndIndex rather than the array length, so only the range from
		// aStartIndex up to aEndIndex is read.
		return CUtilArray.toString(aStartIndex, aDelimiter, aMaxLen, (index) -> (index >= aEndIndex) ? "\uf00bE" : Character.toString(aValue[index]));
	}

	/**
	 * Appends one formatted row per aMaxPerRow chars. For example, 25 chars with 10 per row add
	 * rows of 10, 10 and 5 chars.
	 */
	public static void toList(char[] aValue, int aMaxPerRow, @NotNull List<String> aList)
	{
		if (aValue == null || aValue.length == 0)
		{
			return;
		}

		if (aMaxPerRow <= 0)
		{
			LOG.error("valueToList: invalid argument aMaxPerRow: {}", aMaxPerRow);
			return;
		}

		int pos = 0;
		while (pos < aValue.length)
		{
			int len = aMaxPerRow;
			if (pos + len > aValue.length)
			{
				len = aValue.length - pos;
			}
			if (len <= 0)
			{
				break;
			}

			char delimiter = CUtilConstants.COLON;
			String s = toString(aValue, pos, pos + len, delimiter, 0);
			aList.add(s);

			pos += len;
		}
	}

	/** Write all character to stream */
	public static void toStream(@NotNull DataOutput aStream, char[] aValue) throws IOException
	{
		if (aValue == null)
		{
			CPositiveInteger.toStream(aStream, 0);
		}
		else
		{
			CPositiveInteger.toStream(aStream, aValue.length + 1);
			for (char value : aValue)
			{
				aStream.writeChar(value);
			}
		}
	}

	@Nullable
	public static Object toJson(final char[] aChars)
	{
		// Both null and empty arrays map to null, so an empty array does not survive a JSON round
		// trip.
		if ((aChars == null) || (aChars.length <= 0))
		{
			return null;
		}
		return new String(aChars);
	}

	public static char[] fromJson(@Nullable final Object aValue)
	{
		char[] result = null;
		// Any non-String value, including null, yields null.
		if (aValue instanceof String s)
		{
			result = s.toCharArray();
		}
		return result;
	}

	public static char @NotNull [] random(final int aSize)
	{
		// A negative size throws NegativeArraySizeException.
		char[] result = new char[aSize];
		for (int i = 0; i < aSize; i++)
		{
			result[i] = CUtilChar.random();
		}
		return result;
	}
}
