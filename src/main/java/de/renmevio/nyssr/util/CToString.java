package de.renmevio.nyssr.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class for helping to build toString methods of lang classes e.g. object arrays.
 */
public final class CToString
{
	private CToString()
	{
	}

	/**
	 * Convert byte array to {@link String}. Each byte will convert to hex.
	 * @param aArray Byte array which be returned as {@link String}.
	 * @param aLength Expected result length. If result is longer the string will be cut.
	 * @return Converted byte array as {@link String}.
	 */
	@NotNull
	public static String toString(byte[] aArray, final int aLength)
	{
		// Null or empty input yields an empty string.
		String result = "";

		if ((aArray != null) && (aArray.length > 0))
		{
			// Each byte takes two hex digits plus a separating space, so n bytes need 3n-1
			// characters; the capacity is only a starting size.
			StringBuilder sb = new StringBuilder(aArray.length * 2 + 2);

			for (int i = 0; i < aArray.length; i++)
			{
				if (i > 0)
				{
					sb.append(" ");
				}
				CUtilByte.append(sb, aArray[i]);
				// Stops once aLength is reached, so only a few characters can overshoot; e.g.
				// aLength 5 with bytes 01 02 03 gives "01 02".
				if (sb.length() >= aLength)
				{
					break;
				}
			}
			String ret = sb.toString();

			if (ret.length() > aLength)
			{
				result = CUtilString.shortenString(ret, aLength);
			}
			else
			{
				result = ret;
			}
		}
		return result;
	}

	/**
	 * Convert array of objects to {@link String}.
	 * @param aValue Array of objects.
	 * @return String representation of objects.
	 */
	public static String toString(@Nullable Object[] aValue)
	{
		if (aValue == null)
		{
			return "null";
		}
		if (aValue.length == 0)
		{
			return "[]";
		}
		StringBuilder sb = new StringBuilder(200);

		// Output is wrapped as "[(...):]"; e.g. {1, null} gives "[(1,null):]".
		sb.append("[(");
		for (int i = 0; i < aValue.length; i++)
		{
			if (i > 0)
			{
				sb.append(',');
			}
			if (aValue[i] == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(aValue[i].toString());
			}
		}
		sb.append("):");
		sb.append(']');

		return sb.toString();
	}
}
