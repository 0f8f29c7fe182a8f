/*
 * Holds an optional array of CTargetAddress as a TARGET_ADDRESS_ARRAY slot, and the no-argument
 * instance acts as the factory. Objects, delimited strings, lists and JSON arrays are gathered
 * into an array and passed to the private constructor, which runs it through
 * CUtilTargetAddressArray.copy. copy() goes through the same constructor. Streams are handled by
 * CUtilTargetAddressArray, JSON uses an array of address strings, and equality and hashing compare
 * the array element by element.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.CUtilTargetAddressArray;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilObjectArray;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotTargetAddressArray
		implements
			ISlot,
			ISingleSlotTypeFactory
{
	private final @Nullable CTargetAddress[] mValue;

	CSlotTargetAddressArray()
	{
		mValue = null;
	}

	private CSlotTargetAddressArray(CTargetAddress[] aValue)
	{
		mValue = CUtilTargetAddressArray.copy(aValue);
	}

	/**
	 * Never returns null; null and unsupported types give a slot whose array is null.
	 */
	private static @NotNull CSlotTargetAddressArray fromObject(
																@Nullable Object aValue
	)
	{
		if (aValue instanceof CTargetAddress[]) { return new CSlotTargetAddressArray(
				(CTargetAddress[]) aValue); }

		if (aValue instanceof String) { return fromString((String) aValue); }

		if (aValue instanceof List<?>) { return fromList((List<?>) aValue); }

		return new CSlotTargetAddressArray();
	}

	private static @NotNull CSlotTargetAddressArray fromList(
																@NotNull List<?> aValue
	)
	{
		// An empty list gives a null array, but a non-empty list whose elements are all skipped
		// gives a zero-length array, and Arrays.equals treats the two as different.
		if (aValue.isEmpty()) return new CSlotTargetAddressArray();

		List<CTargetAddress> list = new ArrayList<>();

		// Flattens the list: addresses are added, address arrays are spread in order, strings are
		// parsed, and nulls and other types are dropped. For example, [A, {B, C}, 5, null] gives
		// {A, B, C}.
		for (Object element : aValue)
		{
			if (element != null)
			{
				if (element instanceof CTargetAddress)
				{
					list.add((CTargetAddress) element);
				}
				else if (element instanceof CTargetAddress[])
				{
					CTargetAddress[] ee = (CTargetAddress[]) element;
					// Null entries inside a nested array are not filtered and are added as they
					// are.
					list.addAll(Arrays.asList(ee));
				}
				else if (element instanceof String)
				{
					String s = (String) element;
					CTargetAddress ta = CTargetAddress.fromString(s);
					list.add(ta);
				}
			}
		}
		// Copies the list into an array, keeping list order.
		CTargetAddress[] arr = new CTargetAddress[list.size()];
		int pos = 0;
		for (CTargetAddress element : list)
		{
			arr[pos] = element;
			pos++;
		}
		return new CSlotTargetAddressArray(arr);
	}

	private static @NotNull CSlotTargetAddressArray fromStream(
																@NotNull final DataInput aStream
	)
			throws IOException
	{
		@Nullable CTargetAddress[] value = CUtilTargetAddressArray
				.fromStream(aStream);
		return new CSlotTargetAddressArray(value);
	}

	private static @NotNull CSlotTargetAddressArray fromString(String aValue)
	{
		// Null or empty text, or text that CUtilStringArray.fromString splits into no parts, gives
		// a null array rather than a zero-length one.
		if (aValue == null || aValue.isEmpty())
		{
			return new CSlotTargetAddressArray();
		}
		String[] result = CUtilStringArray.fromString(aValue);
		if (result == null || result.length == 0)
		{
			return new CSlotTargetAddressArray();
		}
		CTargetAddress[] value = new CTargetAddress[result.length];
		for (int i = 0; i < result.length; i++)
		{
			value[i] = CTargetAddress.fromString(result[i]);
		}
		return new CSlotTargetAddressArray(value);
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
		if (aValue instanceof CJsonArray)
		{
			CJsonArray arr = (CJsonArray) aValue;
			// The array is sized from arr.size() and filled once per child, so positions match the
			// JSON array; children that are not valid strings become null entries instead of being
			// dropped.
			CTargetAddress[] values = new CTargetAddress[arr.size()];
			int i = 0;
			for (Object child : arr.getChildren())
			{
				if (child instanceof String && CUtilString.isValid((String) child))
				{
					values[i++] = CTargetAddress.fromString((String) child);
				}
				else
				{
					values[i++] = null;
				}
			}
			return new CSlotTargetAddressArray(values);
		}

		return null;
	}

	@Override
	public boolean equals(@Nullable Object aObj)
	{
		if (this == aObj) return true;
		if (aObj == null) return false;
		if (getClass() != aObj.getClass()) return false;
		CSlotTargetAddressArray other = (CSlotTargetAddressArray) aObj;
		return Arrays.equals(mValue, other.mValue);
	}

	@Override
	public @NotNull Class<?> getClassOfProducedObject()
	{
		return CTargetAddress[].class;
	}

	@Override
	public ISlot copy()
	{
		return new CSlotTargetAddressArray(mValue);
	}

	@Override
	public @NotNull CSlotType getType()
	{
		return CCommonSlotType.TARGET_ADDRESS_ARRAY;
	}

	@Override
	public @Nullable Object getValue()
	{
		return mValue;
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(mValue);
	}

	@Override
	public boolean isContentEqualTo(@Nullable Object aValue)
	{
		// deepEquals compares arrays element by element, so a separate CTargetAddress[] with equal
		// elements matches, and null matches only a null array.
		return Objects.deepEquals(mValue, aValue);
	}

	@Override
	public @Nullable ISlot readSlot(
									@NotNull final DataInput aStream,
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
	public void toStream(@NotNull final DataOutput aStream)
			throws IOException
	{
		CUtilTargetAddressArray.toStream(aStream, mValue);
	}

	@Override
	public @NotNull String toString()
	{
		return CUtilObjectArray.toString(mValue, 1000);
	}

	@Override
	public @NotNull String valueToString()
	{
		if (mValue == null || mValue.length == 0)
		{
			return "";
		}
		// The index callback checks the bound itself and returns a fixed string constant for
		// indexes at or past the array length instead of reading out of range; null elements go
		// through the static CTargetAddress.valueToString.
		return CUtilArray.toString(0, ',', 0, (index) ->
		{
			return index >= mValue.length ? "\uf00bE"
					: CTargetAddress.valueToString(mValue[index]);
		});
	}

	@Override
	public @Nullable Object toJson(
									@NotNull Map<Integer, byte[]> aBinaries
	)
	{
		// A null array and a zero-length array both produce null here.
		if (mValue != null && mValue.length > 0)
		{
			CJsonArray arr = new CJsonArray();
			for (CTargetAddress ta : mValue)
			{
				// Null elements are written as empty strings, so the JSON array keeps every
				// position.
				arr.add(ta == null ? "" : ta.valueToString());
			}
			return arr;
		}
		else
		{
			return null;
		}
	}
}
