package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for byte.
 */
public final class CUtilByte
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilByte.class);

	private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	private static final int LOW_NIBBLE = 0x0F;
	private static final int HIGH_NIBBLE = 0xF0;
	private static final int BITS_NIBBLE = 4;

	private static final int BITS_WORD = 16;

	private CUtilByte()
	{
	}

	/**
	 * Convert {@link Object} to byte. Strings are parsed as hex numbers.
	 *
	 * @param aValue Object to convert.
	 * @param aDefault Value which is taken if aValue can't be converted.
	 * @return Result of conversion.
	 */
	public static byte fromObject(@Nullable Object aValue, final byte aDefault)
	{
		byte result = aDefault;

		if (aValue != null)
		{
			if (aValue instanceof Float f)
			{
				// Numbers are narrowed by cast, truncating fractions and keeping the low 8 bits;
				// e.g. Integer 300 gives 44.
				result = (byte)(float) f;
			}
			else if (aValue instanceof Double d)
			{
				result = (byte)(double) d;
			}
			else if (aValue instanceof Short s)
			{
				result = (byte)(short) s;
			}
			else if (aValue instanceof Integer i)
			{
				result = (byte)(int) i;
			}
			else if (aValue instanceof Long longVal)
			{
				result = (byte)(long) longVal;
			}
			else if (aValue instanceof Byte byteVal)
			{
				result = byteVal;
			}
			else if (aValue instanceof String value)
			{
				if (!value.isEmpty())
				{
					try
					{
						// Parsed as hex and cast, so "FF" gives -1 and "1FF" also gives -1;
						// unparseable text keeps aDefault without logging.
						result = (byte) Integer.parseInt(value, 16);
					}
					catch (NumberFormatException ignored)
					{
					}
				}
			}
			else
			{
				LOG.error("Can't convert object {} to byte. Take default value '{}'", aValue, aDefault);
			}
		}
		return result;
	}

	/**
	 * Convert byte to {@link String}.
	 *
	 * @param aValue Byte to convert.
	 * @return Byte value as a string.
	 */
	@NotNull
	public static String toString(final byte aValue)
	{
		// The output is always exactly two upper-case hex digits.
		StringBuilder sb = new StringBuilder(BITS_NIBBLE);

		append(sb, aValue);
		return sb.toString();
	}

	public static String toString(final byte aValue, final int aMaxLen)
	{
		StringBuilder sb = new StringBuilder(2);

		append(sb, aValue);
		return CUtilString.getShortenString(sb, aMaxLen);
	}

	/**
	 * Append to existing {@link StringBuilder} a byte in hex.
	 *
	 * <ul>
	 * <li>byte = [-128..127]</li>
	 * <li>hex = [00..FF]</li>
	 * </ul>
	 *
	 * @param aSb
	 * 		Target string builder.
	 * @param aValue
	 * 		Byte to convert.
	 */
	public static void append(@NotNull StringBuilder aSb, final byte aValue)
	{
		// Sign extension matters here: for 0xA5 (-91) the high nibble gives (byte)0xA0 = -96, and
		// shifting gives -6. Only the later & 0x0F turns that into index 10 ('A'). The low nibble
		// then gives '5', so the output is "A5".
		byte ch = (byte) (aValue & HIGH_NIBBLE);

		// Shift bits about 4
		ch >>= BITS_NIBBLE;

		// Mask byte with low nibble mask (0x0F)
		ch &= LOW_NIBBLE;

		// Append byte to string
		aSb.append(HEX_CHARS[ch]);

		// Mask byte with low nibble mask (0x0F)
		ch = (byte) (aValue & LOW_NIBBLE);

		// Append byte to string
		aSb.append(HEX_CHARS[ch]);
	}
}
