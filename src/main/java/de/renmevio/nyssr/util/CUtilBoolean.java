package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import org.jetbrains.annotations.Nullable;

/**
 * Utility class for boolean.
 */
public final class CUtilBoolean
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilBoolean.class);

	private CUtilBoolean()
	{
	}

	/**
	 * Convert {@link Object} to boolean value. If the object can't be converted to boolean value the default value is taken.
	 * @param aValue {@link Object} to convert.
	 * @param aDefault Default boolean value.
	 * @return Converted boolean value or default value.
	 */
	public static boolean fromObject(@Nullable Object aValue, final boolean aDefault)
	{
		boolean result = aDefault;

		if (aValue != null)
		{
			if (aValue instanceof Boolean value)
			{
				result = value;
			}
			else if (aValue instanceof String value)
			{
				// Strings go through fromString with aDefault, so a non-boolean string yields
				// aDefault.
				result = fromString(value, aDefault);
			}
			else
			{
				// Any other type, e.g. a Number, is logged and aDefault is kept.
				LOG.error("Can't convert object {} to boolean. Take default value '{}'", aValue, aDefault);
			}
		}
		return result;
	}

	/**
	 * @param aValue String representation of boolean. If null, false is return.
	 * @return Boolean value false by default.
	 */
	public static boolean fromString(@Nullable String aValue)
	{
		return fromString(aValue, false);
	}

	/**
	 * Convert string to boolean value.
	 * <pre>
	 * "true" = true
	 * "false" = false
	 * "any other string" = aDefault
	 * 
	 *     boolean result = true;
	 *     result = CUtilBoolean.fromString(null, result); <span style="color:green;">// result = true</span>
	 * 
	 *     result = CUtilBoolean.fromString("blablua", false); <span style="color:green;">// result = false</span>
	 * </pre>
	 * 
	 * @param aValue String representation of boolean. If null, aDefault is returned.
	 * @param aDefault Default return value if aValue is not a boolean.
	 * @return Boolean value aDefault by default.
	 */
	public static Boolean fromString(@Nullable String aValue, final boolean aDefault)
	{
		boolean result = aDefault;

		// Only strings passing CUtilString.isValid are parsed; others return aDefault.
		if (CUtilString.isValid(aValue))
		{
			// parseBoolean returns true only for "true" in any case, so a false result is
			// ambiguous; isBoolean then tells a real "false" from other text, which falls back to
			// aDefault.
			result = Boolean.parseBoolean(aValue.trim());
			if (!result && !isBoolean(aValue))
			{
				result = aDefault;
			}
		}
		return result;
	}

	/**
	 * Convert boolean to string.
	 * @param aValue Boolean to convert as {@link String}.
	 * @return Will be "true" if the value is true else "false".
	 */
	public static String toString(final boolean aValue)
	{
		return Boolean.toString(aValue);
	}

	/**
	 * Convert boolean as string with possible short string.
	 * @param aValue Boolean value to convert.
	 * @param aMaxLen Maximal length of the returned result. If value has more characters as maxLen, the string will be
	 *                shortened.
	 * @return Shortened value of aValue or aValue if result not longer than maxLen.
	 */
	public static String toString(final boolean aValue, final int aMaxLen)
	{
		StringBuffer sb = new StringBuffer(10);

		sb.append(aValue);
		String result;
		// "true" has 4 and "false" 5 characters, so shortening only happens for an aMaxLen below
		// that.
		if (sb.length() > aMaxLen)
		{
			result = CUtilString.getShortenString(sb, aMaxLen);
		}
		else
		{
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Check if the object is a {@link Boolean} or a string 'true' or 'false'.
	 * @param aStr Object to check.
	 * @return True if the object is a {@link Boolean} or the string is "true" or "false".
	 */
	public static boolean isBoolean(@Nullable Object aStr)
	{
		if (aStr instanceof Boolean)
		{
			return true;
		}
		if (aStr instanceof String str)
		{
			boolean result = false;

			if (CUtilString.isValid(str))
			{
				// Trimmed and lower-cased, so " TRUE " counts as boolean.
				str = str.trim().toLowerCase();
				result = ("false".equals(str)) || ("true".equals(str));
			}
			return result;
		}

		return false;
	}
}
