package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.stringrecord.CStringRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for int values
 */
public final class CUtilInteger
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilInteger.class);

	/**
	 * An optional single sign followed by digits only. Decimal points, exponents and inner spaces
	 * do not match. Callers trim the input first.
	 */
	private static final Pattern NUMBER_REGEX_PATTERN = Pattern.compile("^([+\\-])?\\d+$");

	private CUtilInteger()
	{
	}

	/** convert an object to an integer */
	public static int fromObject(@Nullable Object aValue, int aDefault)
	{
		// Float and Double are truncated toward zero by intValue, NaN gives 0, and out-of-range
		// values saturate. An unparsable String gives aDefault.
		int result = aDefault;
		if (aValue != null)
		{
			if (aValue instanceof Float v)
			{
				result = v.intValue();
			}
			else if (aValue instanceof Double v)
			{
				result = v.intValue();
			}
			else if (aValue instanceof Short v)
			{
				result = v;
			}
			else if (aValue instanceof Integer v)
			{
				result = v;
			}
			else if (aValue instanceof Long v)
			{
				// Clamps instead of letting intValue wrap, e.g. 3000000000L gives
				// Integer.MAX_VALUE rather than -1294967296.
				long l = v;
				if (l > Integer.MAX_VALUE)
				{
					return Integer.MAX_VALUE;
				}
				if (l < Integer.MIN_VALUE)
				{
					return Integer.MIN_VALUE;
				}
				result = v.intValue();
			}
			else if (aValue instanceof Byte v)
			{
				result = v;
			}
			else if (aValue instanceof Character v)
			{
				// A Character converts to its UTF-16 code value.
				result = v;
			}
			else if (aValue instanceof String v)
			{
				result = fromString(v, aDefault);
			}
			else
			{
				LOG.error("Can't convert object {} to int. Take default value {}", aValue, aDefault);
			}
		}
		return result;
	}

	/** Convert string to integer. Same as {@link #fromString(String, int)} with default value 0 */
	public static int fromString(@Nullable String aValue)
	{
		return fromString(aValue, 0);
	}

	/** Convert string to int if string has a number pattern otherwise return the default value */
	public static int fromString(@Nullable String aValue, int aDefault)
	{
		int result = aDefault;

		if (aValue != null)
		{
			String value = aValue.trim();
			Matcher matcher = NUMBER_REGEX_PATTERN.matcher(value);
			if (matcher.matches())
			{
				try
				{
					// Parsing as long lets digit strings beyond int range clamp, e.g.
					// "99999999999" gives Integer.MAX_VALUE. Digits beyond long range throw and
					// give aDefault.
					long l = Long.parseLong(value);
					// The default is never used here because a Long always takes the clamping
					// branch.
					return CUtilInteger.fromObject(l, 0);
				}
				catch (NumberFormatException ignored)
				{
					result = aDefault;
				}
			}
		}

		return result;
	}

	/** Convert int to string */
	@NotNull
	@Contract(value = "_ -> new", pure = true)
	public static String toString(int aValue)
	{
		return Integer.toString(aValue);
	}

	/**
	 * Returns a string of an integer with a maximum string length
	 */
	@NotNull
	public static String toString(int aValue, int aMaxLen)
	{
		String result = toString(aValue);
		result = CUtilString.shortenString(result, aMaxLen);
		return result;
	}

	/** Build a string record with the type as key and the value */
	@NotNull
	public static String toStringRecord(final short aType, final int aValue)
	{
		String key = Short.toString(aType);
		String value = toString(aValue);
		CStringRecord r = new CStringRecord(key, value);
		return r.getRecordString();
	}

	/** returns true if string has an integer pattern otherwise false */
	public static boolean isNumeric(@NotNull String aValue)
	{
		// True does not mean the value fits in an int; "99999999999" is numeric.
		String value = aValue.trim();
		Matcher matcher = NUMBER_REGEX_PATTERN.matcher(value);
		return matcher.matches();
	}

	/** Read an int value from a stream */
	public static int fromStream(@NotNull DataInput aStream) throws IOException
	{

		// Reads the four big-endian bytes written by toStream.
		return aStream.readInt();
	}

	/** Write an int value to a stream */
	public static void toStream(@NotNull DataOutput aStream, int aValue) throws IOException
	{
		aStream.writeInt(aValue);
	}
}
