/*
 * Holds an optional java.sql.Timestamp as a UTC_TIMESTAMP slot but reports its value as a
 * LocalDateTime through getValue and getClassOfProducedObject. Strings are read and written as UTC
 * ISO text through CUtilTimestamp, and the binary form is an Instant handled by CUtilInstant. The
 * no-argument instance acts as the factory, and readSlot builds the new slot with the DataInput
 * constructor, which reads what toStream writes.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.time.CUtilInstant;
import de.renmevio.nyssr.util.time.CUtilTimestamp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSlotUtcTimestamp
		implements
			ISlot,
			ISingleSlotTypeFactory
{
	private final Timestamp mValue;

	public CSlotUtcTimestamp()
	{
		mValue = null;
	}

	public CSlotUtcTimestamp(@NotNull Timestamp aTimestamp)
	{
		mValue = aTimestamp;
	}

	/**
	 * Only the first element is used, and an empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public CSlotUtcTimestamp(@NotNull List<?> aValue)
	{
		Object object = aValue.get(0);
		mValue = create(object);
	}

	public CSlotUtcTimestamp(String aValue)
	{
		mValue = create(aValue);
	}

	public CSlotUtcTimestamp(DataInput aStream)
			throws IOException
	{
		Instant instant = CUtilInstant.fromStream(aStream);
		// A null Instant from the stream leaves the value null.
		mValue = instant == null ? null
				: CUtilTimestamp.fromInstant(instant);
	}

	/**
	 * A Timestamp is kept as is, a LocalDateTime is converted, and a String is parsed as UTC ISO
	 * text; null and any other type give null.
	 */
	private Timestamp create(Object aValue)
	{

		Timestamp result = null;
		if (aValue != null)
		{
			if (aValue instanceof Timestamp)
			{
				result = (Timestamp) aValue;
			}
			else if (aValue instanceof LocalDateTime)
			{
				result = CUtilTimestamp
						.fromLocalDateTime((LocalDateTime) aValue);
			}
			else if (aValue instanceof String)
			{
				result = CUtilTimestamp.fromUtcIsoString((String) aValue);
			}
		}
		return result;
	}

	@Override
	public ISlot fromObject(
							@NotNull CSlotType aType,
							@Nullable Object aValue
	)
	{
		if (getType().equals(aType))
		{
			// create does the type dispatch, so an unsupported value yields a slot holding null.
			return new CSlotUtcTimestamp(create(aValue));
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
		// Non-string input gives null, while a string that CUtilTimestamp cannot turn into a
		// Timestamp gives an empty slot.
		if (aValue instanceof String)
		{
			Timestamp timestamp = CUtilTimestamp
					.fromUtcIsoString((String) aValue);
			return timestamp == null ? new CSlotUtcTimestamp()
					: new CSlotUtcTimestamp(timestamp);
		}

		return null;
	}

	@Override
	public boolean equals(Object aObj)
	{
		if (this == aObj)
		{
			return true;
		}
		if (aObj == null)
		{
			return false;
		}
		if (getClass() != aObj.getClass())
		{
			return false;
		}
		CSlotUtcTimestamp other = (CSlotUtcTimestamp) aObj;
		return Objects.equals(mValue, other.mValue);
	}

	public Timestamp get()
	{
		return mValue;
	}

	@Override
	public @NotNull Class<?> getClassOfProducedObject()
	{
		return LocalDateTime.class;
	}

	@Override
	public ISlot copy()
	{
		// Returns this instance itself; the field is final, so no new slot is built.
		return this;
	}

	public String getString()
	{
		// An empty slot shows as "null" here and in toString, but as an empty string in
		// valueToString.
		return mValue == null ? "null"
				: CUtilTimestamp.toUtcIsoString(mValue);
	}

	@Override
	public @NotNull CSlotType getType()
	{
		return CCommonSlotType.UTC_TIMESTAMP;
	}

	@Override
	public Object getValue()
	{
		// the slot type UTC_TIMESTAMP stands for a LocalDateTime
		return mValue == null ? null : mValue.toLocalDateTime();
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(mValue);
	}

	@Override
	public boolean isContentEqualTo(Object aValue)
	{
		// Matches another CSlotUtcTimestamp via equals, or a bare Timestamp or LocalDateTime equal
		// to the held value.
		return equals(aValue) || Objects.equals(mValue, aValue) || Objects.equals(getValue(), aValue);
	}

	@Override
	public ISlot readSlot(
							@NotNull DataInput aStream,
							@NotNull CSlotType aType
	)
			throws IOException
	{
		if (getType().equals(aType))
		{
			return new CSlotUtcTimestamp(aStream);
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
		// The timestamp is converted to an Instant first, so the stream format is CUtilInstant's,
		// and null is passed through for an empty slot.
		Instant instant = mValue == null ? null
				: CUtilInstant.fromTimestamp(mValue);
		CUtilInstant.toStream(aStream, instant);
	}

	@Override
	public String toString()
	{
		return getString();
	}

	@Override
	public @NotNull String valueToString()
	{
		return mValue == null ? ""
				: CUtilTimestamp.toUtcIsoString(mValue);
	}

	@Override
	public @Nullable Object toJson(
									@NotNull Map<Integer, byte[]> aBinaries
	)
	{
		if (mValue != null)
		{
			return CUtilTimestamp.toUtcIsoString(mValue);
		}
		else
		{
			return null;
		}
	}
}
