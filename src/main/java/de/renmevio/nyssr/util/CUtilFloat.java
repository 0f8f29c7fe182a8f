package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.stringrecord.CStringRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for float values
 */
public final class CUtilFloat
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilFloat.class);

	/**
	 * Default used by the one-argument fromObject.
	 */
	private static final float DEFAULT_FLOAT = 0.0f;

	private CUtilFloat()
	{
	}

	public static float fromObject(@Nullable Object aValue)
	{
		return fromObject(aValue, DEFAULT_FLOAT);
	}

	/** convert object to float */
	public static float fromObject(@Nullable Object aValue, float aDefault)
	{
		// Null and unsupported types keep aDefault. An unparsable String gives 0.0f, not aDefault.
		float result = aDefault;
		if (aValue != null)
		{
			if (aValue instanceof Float v)
			{
				result = v;
			}
			else if (aValue instanceof Double v)
			{
				// Narrowing a double loses precision, and values beyond float range become
				// infinity.
				result = v.floatValue();
			}
			else if (aValue instanceof Short v)
			{
				result = v;
			}
			else if (aValue instanceof Integer v)
			{
				// Ints above 2^24 round to the nearest float, e.g. 16777217 gives 16777216.0f.
				result = v;
			}
			else if (aValue instanceof Long v)
			{
				// Longs above 2^24 lose precision in the same way.
				result = v;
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
			else if (aValue instanceof String s)
			{
				result = fromString(s);
			}
			else
			{
				LOG.error("Can't convert object {} to float. Take default value '0.0f'", aValue);
			}
		}
		return result;
	}

	/** Convert string to a float value */
	public static float fromString(@Nullable String aValue)
	{
		float result;
		if (aValue == null)
		{
			result = 0.0f;
		}
		else
		{
			try
			{
				// parseFloat ignores leading and trailing whitespace and accepts "NaN" and
				// "Infinity".
				result = Float.parseFloat(aValue);
			}
			catch (NumberFormatException e)
			{
				result = 0.0f;
			}
		}
		return result;
	}

	/** Convert a float value to string */
	@NotNull
	public static String toString(float aValue)
	{
		return Float.toString(aValue);
	}

	/** Convert a float value to string with a maximum length */
	@NotNull
	public static String toString(float aValue, int aMaxLen)
	{
		String result = toString(aValue);
		result = CUtilString.shortenString(result, aMaxLen);
		return result;
	}

	/** Build a string record with the type as key and the value */
	@NotNull
	public static String toStringRecord(final short aType, final float aValue)
	{
		String key = Short.toString(aType);
		String value = toString(aValue);
		CStringRecord r = new CStringRecord(key, value);
		return r.getRecordString();
	}

	/** Read a float value from the stream */
	public static float fromStream(@NotNull DataInput aStream) throws IOException
	{
		// Reads the four big-endian bytes written by toStream.
		return aStream.readFloat();
	}

	/** Write a float value to the stream */
	public static void toStream(@NotNull DataOutput aStream, float aValue) throws IOException
	{
		aStream.writeFloat(aValue);
	}

	/**
	 * Return a random float
	 */
	public static float random()
	{
		return CUtilRandom.getRandom().nextFloat();
	}
}
