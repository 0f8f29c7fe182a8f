package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.stringrecord.CStringRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for double values
 */
public final class CUtilDouble
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilDouble.class);

	private CUtilDouble()
	{
	}

	/** convert object to double */
	public static double fromObject(@Nullable Object aValue, double aDefault)
	{
		// Null and unsupported types keep aDefault. A String goes through fromString, so an
		// unparsable string gives 0.0, not aDefault.
		double result = aDefault;
		if (aValue != null)
		{
			if (aValue instanceof Double v)
			{
				result = v;
			}
			else if (aValue instanceof Float v)
			{
				result = v;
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
				// Widening a long to double rounds values above 2^53 to the nearest representable
				// double.
				result = v;
			}
			else if (aValue instanceof Byte v)
			{
				result = v;
			}
			else if (aValue instanceof Character v)
			{
				// A Character converts to its UTF-16 code value, e.g. 'A' gives 65.0.
				result = v;
			}
			else if (aValue instanceof String s)
			{
				result = fromString(s);
			}
			else
			{
				LOG.error("Can't convert object {} to double. Take default value '0.0'", aValue);
			}
		}
		return result;
	}

	/** Convert string to a double value */
	public static double fromString(@Nullable String aValue)
	{
		double result;
		if (aValue == null)
		{
			result = 0.0;
		}
		else
		{
			try
			{
				// parseDouble ignores leading and trailing whitespace and also accepts "NaN",
				// "Infinity" and hexadecimal notation.
				result = Double.parseDouble(aValue);
			}
			catch (NumberFormatException e)
			{
				result = 0.0;
			}
		}
		return result;
	}

	/** Convert a double value to string */
	@NotNull
	public static String toString(double aValue)
	{
		return Double.toString(aValue);
	}

	/** Convert a double value to string with a maximal length */
	@NotNull
	public static String toString(double aValue, int aMaxLen)
	{
		String result = toString(aValue);
		result = CUtilString.shortenString(result, aMaxLen);
		return result;
	}

	/** Build a string record with the type as key and the value */
	@NotNull
	public static String toStringRecord(final short aType, final double aValue)
	{
		// The key is the type number in decimal form.
		String key = Short.toString(aType);
		String value = toString(aValue);
		CStringRecord r = new CStringRecord(key, value);
		return r.getRecordString();
	}

	/** Create a random value with the range from 0.0 to 1.0 (exclusive) */
	public static double random()
	{
		return CUtilRandom.getRandom().nextDouble();
	}
}
