/*
 * Wraps an optional array of UUIDs as a slot of type UUID_ARRAY, and doubles as the factory for
 * such slots. Objects, strings, lists and streams are converted by CUtilUuidArray, while JSON
 * arrays are handled here element by element through CUtilUuid. Unlike single-value slots, the
 * wrapped value is a mutable array. So copy builds a new slot, and equals, hashCode and
 * isContentEqualTo compare the elements rather than the array references.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.CUtilUuidArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotUuidArray implements ISlot, ISingleSlotTypeFactory {

	/**
	 * Null marks an empty slot; single elements may also be null, for example after fromJson meets
	 * a non-string entry.
	 */
	private final UUID @Nullable [] mValue;

	CSlotUuidArray() {
		mValue = null;
	}

	private CSlotUuidArray(UUID @Nullable [] aValue) {
		mValue = aValue;
	}

	@NotNull
	private static CSlotUuidArray fromObject(@Nullable Object aValue) {
		// A UUID[] is wrapped as it is, so later writes into the caller's array show through this
		// slot.
		if (aValue instanceof UUID[]) {
			return new CSlotUuidArray((UUID[]) aValue);
		}
		else if (aValue instanceof String) {
			return fromString((String) aValue);
		}
		else if (aValue instanceof List) {
			return fromList((List<?>) aValue);
		}
		else
			return new CSlotUuidArray();
	}

	@NotNull
	private static CSlotUuidArray fromList(@NotNull List<?> aList) {
		UUID[] array = CUtilUuidArray.fromList(aList);
		return new CSlotUuidArray(array);
	}

	@NotNull
	private static CSlotUuidArray fromStream(@NotNull DataInput aStream) throws IOException {
		UUID[] array = CUtilUuidArray.fromStream(aStream);
		return new CSlotUuidArray(array);
	}

	@NotNull
	private static CSlotUuidArray fromString(@NotNull String aValue) {
		UUID[] array = CUtilUuidArray.fromString(aValue);
		return new CSlotUuidArray(array);
	}

	@Override
	@Nullable
	public ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
		if (getType().equals(aType))
			return fromObject(aValue);
		else
			return null;
	}

	@Override
	public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
		if (aValue instanceof CJsonArray arr) {
			// The array has arr.size() entries, and i advances once per child, so each child keeps
			// its position. A JSON array holding a valid UUID string and the number 5 becomes a
			// two-element array whose second entry is null. Any child that is not a String, or
			// that fails CUtilString.isValid, becomes null.
			UUID[] values = new UUID[arr.size()];
			int i = 0;
			for (Object child : arr.getChildren()) {
				if (child instanceof String && CUtilString.isValid((String) child)) {
					values[i++] = CUtilUuid.fromString((String) child);
				}
				else {
					values[i++] = null;
				}
			}
			return new CSlotUuidArray(values);
		}
		else {
			return null;
		}
	}

	@Override
	public boolean equals(@Nullable Object aObj) {
		if (this == aObj) {
			return true;
		}
		if (aObj == null) {
			return false;
		}
		if (getClass() != aObj.getClass()) {
			return false;
		}
		CSlotUuidArray other = (CSlotUuidArray) aObj;
		return CUtilUuidArray.isEqual(mValue, other.mValue);
	}

	@Override
	@NotNull
	public Class<?> getClassOfProducedObject() {
		return UUID[].class;
	}

	@Override
	@NotNull
	public ISlot copy() {
		// Builds a new slot around the array from CUtilUuidArray.copy rather than returning this,
		// since an array shared by two slots could be changed through either.
		@Nullable UUID[] value = CUtilUuidArray.copy(mValue);
		return new CSlotUuidArray(value);
	}

	@Override
	@NotNull
	public CSlotType getType() {
		return CCommonSlotType.UUID_ARRAY;
	}

	@Override
	public @Nullable Object getValue() {
		// Returns the internal array itself, so writing into the result changes this slot.
		return mValue;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode works element by element and gives 0 for a null array, so equal contents
		// held in different arrays hash alike.
		return Arrays.hashCode(mValue);
	}

	@Override
	public boolean isContentEqualTo(@Nullable Object aValue) {
		// Identical references, both null included, match at once. A List, or any other non-array
		// value, never matches even if it holds the same UUIDs.
		if (mValue == aValue) {
			return true;
		}
		else {
			if (mValue == null || aValue == null)
				return false;
			if (aValue instanceof UUID[]) {
				UUID[] bb = (UUID[]) aValue;
				return CUtilUuidArray.isEqual(mValue, bb);
			}
			else
				return false;
		}
	}

	@Override
	@Nullable
	public ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
		if (getType().equals(aType))
			return fromStream(aStream);
		else
			return null;
	}

	@Override
	public void toStream(@NotNull DataOutput aStream) throws IOException {
		CUtilUuidArray.toStream(aStream, mValue);
	}

	@Override
	@NotNull
	public String toString() {
		// Both text forms use a comma separator and differ only in the last argument passed to
		// CUtilUuidArray.toString.
		return CUtilUuidArray.toString(mValue, ',', 1000);
	}

	@Override
	@NotNull
	public String valueToString() {
		return CUtilUuidArray.toString(mValue, ',', 0);
	}

	@Override
	public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
		// A null array and an empty array both produce JSON null. Each element, null ones
		// included, goes through CUtilUuid.toString.
		if (mValue != null && mValue.length > 0) {
			CJsonArray arr = new CJsonArray();
			for (UUID v : mValue) {
				arr.add(CUtilUuid.toString(v));
			}
			return arr;
		}
		else {
			return null;
		}
	}
}
