/*
 * Holds an optional CTargetAddress as a TARGET_ADDRESS slot, and the no-argument instance with no
 * value acts as the factory for new slots. Objects, strings and lists become addresses through the
 * private static helpers. JSON is read and written as the address's value string. The binary form
 * is handed entirely to CTargetAddress's static stream methods.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotTargetAddress
		implements
			ISlot,
			ISingleSlotTypeFactory
{
	private final @Nullable CTargetAddress mValue;

	CSlotTargetAddress()
	{
		mValue = null;
	}

	private CSlotTargetAddress(@Nullable CTargetAddress aValue)
	{
		mValue = aValue;
	}

	/**
	 * Never returns null: a CTargetAddress is wrapped, a String is parsed, a List is reduced to
	 * its first element, and anything else, null included, gives an empty slot.
	 */
	private static @NotNull CSlotTargetAddress fromObject(
															@Nullable Object aValue
	)
	{
		if (aValue instanceof CTargetAddress)
		{
			return new CSlotTargetAddress((CTargetAddress) aValue);
		}
		else if (aValue instanceof String) { return fromString((String) aValue); }

		if (aValue instanceof List<?>) { return fromList((List<?>) aValue); }

		return new CSlotTargetAddress();
	}

	/**
	 * Recurses into fromObject with the first element, so a nested list such as [["x"]] unwraps to
	 * the string "x"; later elements are ignored.
	 */
	private static @NotNull CSlotTargetAddress fromList(
															@NotNull List<?> aValue
	)
	{
		CSlotTargetAddress result;
		if (aValue.isEmpty())
		{
			result = new CSlotTargetAddress();
		}
		else
		{
			Object object = aValue.get(0);
			result = fromObject(object);
		}
		return result;
	}

	private static @NotNull CSlotTargetAddress fromStream(
															@NotNull DataInput aStream
	)
			throws IOException
	{
		// This class writes and reads no presence flag of its own; null handling is left to the
		// pair CTargetAddress.toStream and CTargetAddress.fromStream.
		CTargetAddress value = CTargetAddress.fromStream(aStream);
		return new CSlotTargetAddress(value);
	}

	private static @NotNull CSlotTargetAddress fromString(
															@NotNull String aValue
	)
	{
		CTargetAddress value = CTargetAddress.fromString(aValue);
		return new CSlotTargetAddress(value);
	}

	@Override
	public @Nullable ISlot fromObject(
										@NotNull CSlotType aType,
										@Nullable Object aValue
	)
	{
		if (getType().equals(aType))
		{
			return fromObject(aValue);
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
		// Only a String is accepted; toJson produces that String from valueToString, so a round
		// trip goes through CTargetAddress.fromString.
		if (aValue instanceof String)
		{
			CTargetAddress ta = CTargetAddress.fromString((String) aValue);
			return new CSlotTargetAddress(ta);
		}

		return null;
	}

	@Override
	public boolean equals(@Nullable Object aObj)
	{
		if (this == aObj) return true;
		if (aObj == null) return false;
		if (getClass() != aObj.getClass()) return false;
		CSlotTargetAddress other = (CSlotTargetAddress) aObj;
		return Objects.equals(mValue, other.mValue);
	}

	@Override
	public @NotNull Class<?> getClassOfProducedObject()
	{
		return CTargetAddress.class;
	}

	@Override
	public @NotNull ISlot copy()
	{
		// Returns this instance itself; the value field is final, so no new slot is built.
		return this;
	}

	@Override
	public @NotNull CSlotType getType()
	{
		return CCommonSlotType.TARGET_ADDRESS;
	}

	@Override
	public @Nullable Object getValue()
	{
		return mValue;
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(mValue);
	}

	@Override
	public boolean isContentEqualTo(@Nullable Object aValue)
	{
		// Compares the held address directly with the argument, so null matches an empty slot.
		return Objects.equals(mValue, aValue);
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
		CTargetAddress.toStream(aStream, mValue);
	}

	@Override
	public @NotNull String toString()
	{
		return Objects.toString(mValue);
	}

	@Override
	public @NotNull String valueToString()
	{
		if (mValue == null)
		{
			// An empty slot renders as "null" here, and toJson returns null for it.
			return "null";
		}
		else
		{
			return mValue.valueToString();
		}
	}

	@Override
	public @Nullable Object toJson(
									@NotNull Map<Integer, byte[]> aBinaries
	)
	{
		if (mValue != null)
		{
			return mValue.valueToString();
		}
		else
		{
			return null;
		}
	}
}
