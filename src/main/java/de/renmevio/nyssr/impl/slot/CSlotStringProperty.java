/*
 * Wraps an optional CStringProperty as a slot of type STRING_PROPERTY. The no-argument instance,
 * which holds no value, also acts as the factory that builds new slots from objects, JSON and
 * streams. Each factory method first checks the requested slot type or the JSON shape and returns
 * null when it does not match. toStream writes a presence flag and then the property, and
 * fromStream reads them back in that order.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonStringProperty;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CSlotStringProperty
		implements
			ISlot,
			ISingleSlotTypeFactory
{
	private final static ILogger LOG = CLoggerFactory.getLogger(CSlotStringProperty.class);

	private final CStringProperty mValue;

	public CSlotStringProperty()
	{
		mValue = null;
	}

	private CSlotStringProperty(CStringProperty aValue)
	{
		mValue = aValue;
	}

	/**
	 * Builds a slot from a loosely typed value: null gives an empty slot, a CStringProperty is
	 * wrapped as is, and a String is parsed by the CStringProperty constructor. For a List only
	 * the first element is used, and only if it is a String, so ["a"] is handled like "a". Any
	 * other input, an empty list or a parse failure (which is logged) returns null instead of a
	 * slot.
	 */
	private static CSlotStringProperty create(Object aValue)
	{
		CSlotStringProperty result = null;
		if (aValue == null)
		{
			result = new CSlotStringProperty();
		}
		else if (aValue instanceof CStringProperty)
		{
			result = new CSlotStringProperty((CStringProperty) aValue);
		}
		else if (aValue instanceof String)
		{
			try
			{
				CStringProperty sp = new CStringProperty((String) aValue);
				result = new CSlotStringProperty(sp);
			}
			catch (CException e)
			{
				LOG.error("Error creating StringProperty from {}", aValue);
			}
		}
		else if (aValue instanceof List<?>)
		{
			List<?> list = (List<?>) aValue;

			// An empty list skips this block and leaves result null.
			if (!list.isEmpty())
			{
				Object o = list.get(0);
				if (o instanceof String)
				{
					try
					{
						CStringProperty sp = new CStringProperty((String) o);
						result = new CSlotStringProperty(sp);
					}
					catch (CException e)
					{
						LOG.error("Error creating StringProperty from {}", aValue);
					}
				}
			}
		}
		return result;
	}

	@Contract("_ -> new")
	private static @NotNull CSlotStringProperty fromStream(
															@NotNull DataInput aStream
	)
			throws IOException
	{
		boolean exist;
		exist = aStream.readBoolean();
		// A false flag means toStream wrote an empty slot, so no property bytes follow and nothing
		// more is read.
		if (!exist) { return new CSlotStringProperty(); }
		CStringProperty value = CStringProperty.fromStream(aStream);
		return new CSlotStringProperty(value);
	}

	@Override
	public boolean equals(Object aO)
	{
		if (this == aO) { return true; }
		if (aO == null || getClass() != aO.getClass()) { return false; }
		CSlotStringProperty that = (CSlotStringProperty) aO;
		return Objects.equals(mValue, that.mValue);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(mValue);
	}

	@Override
	public @Nullable ISlot fromObject(
										@NotNull CSlotType aType,
										@Nullable Object aValue
	)
	{
		// A type mismatch gives null, and a matching type can still give null when create cannot
		// handle the value.
		if (getType().equals(aType))
		{
			return CSlotStringProperty.create(aValue);
		}
		else
		{
			return null;
		}
	}

	@Override
	public @Nullable ISlot fromJson(
										@Nullable Object aValue,
										@NotNull Map<Integer, byte[]> aByteArrayStore
	)
	{
		// Only a CJsonObject is accepted; anything else, including the null that toJson returns
		// for an empty slot, yields null rather than an empty slot.
		if (aValue instanceof CJsonObject)
		{
			CStringProperty p = CUtilJsonStringProperty.fromJson(aValue);
			if (p != null)
			{
				return new CSlotStringProperty(p);
			}
		}
		return null;
	}

	@Override
	public @NotNull Class<?> getClassOfProducedObject()
	{
		return CStringProperty.class;
	}

	@Override
	public @NotNull ISlot copy()
	{
		if (mValue == null)
		{
			return new CSlotStringProperty();
		}
		// Passes the held value to the CStringProperty constructor that takes a CStringProperty,
		// whereas create wraps a given CStringProperty without this step.
		CStringProperty sp = new CStringProperty(mValue);
		return new CSlotStringProperty(sp);
	}

	@Override
	public @NotNull CSlotType getType()
	{
		return CCommonSlotType.STRING_PROPERTY;
	}

	@Override
	public Object getValue()
	{
		return mValue;
	}

	@Override
	public boolean isContentEqualTo(Object aValue)
	{
		// A null argument matches only an empty slot, and an empty slot never matches a non-null
		// argument; in every other case CStringProperty.equals decides.
		if (aValue == null)
		{
			return mValue == null;
		}
		else if (mValue != null)
		{
			return mValue.equals(aValue);
		}
		else
		{
			return false;
		}
	}

	@Override
	public @Nullable ISlot readSlot(
									@NotNull DataInput aStream,
									@NotNull CSlotType aType
	)
			throws IOException
	{
		if (getType().equals(aType))
		{
			return fromStream(aStream);
		}
		else
		{
			return null;
		}
	}

	@Override
	public void toStream(@NotNull DataOutput aStream)
			throws IOException
	{
		// The leading boolean is the presence flag that fromStream reads before deciding whether a
		// property follows.
		if (mValue == null)
		{
			aStream.writeBoolean(false);
		}
		else
		{
			aStream.writeBoolean(true);
			mValue.toStream(aStream);
		}
	}

	@Override
	@Contract(pure = true)
	public @NotNull String toString()
	{
		// An empty slot shows as "null" here but as an empty string in valueToString.
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public @NotNull String valueToString()
	{
		if (mValue != null)
		{
			return mValue.valueToString();
		}
		else
		{
			return "";
		}
	}

	@Override
	public @Nullable Object toJson(
									@NotNull Map<Integer, byte[]> aBinaries
	)
	{
		if (mValue != null)
		{
			return CUtilJsonStringProperty.toJson(mValue);
		}
		else
		{
			return null;
		}
	}
}
