/*
 * Wraps one optional UUID as a slot of type UUID, and also serves as the factory that builds such
 * slots from objects, JSON values and binary streams. The public factory methods first compare the
 * requested slot type and return null on a mismatch. Only after that do the private static
 * builders convert the input, with fromObject dispatching on UUID, String or List. Parsing, the
 * stream format, equality and the text forms are all delegated to CUtilUuid, so readSlot reads
 * back what toStream writes through that helper.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotUuid implements ISlot, ISingleSlotTypeFactory {

	/**
	 * Null marks an empty slot, as built by the no-arg constructor or from unsupported input.
	 */
	@Nullable
	private final UUID mValue;

	CSlotUuid() {
		mValue = null;
	}

	private CSlotUuid(@Nullable UUID aValue) {
		mValue = aValue;
	}

	@NotNull
	private static CSlotUuid fromObject(@Nullable Object aValue) {
		if (aValue instanceof UUID) {
			return new CSlotUuid((UUID) aValue);
		}
		else if (aValue instanceof String) {
			return fromString((String) aValue);
		}
		else if (aValue instanceof List) {
			return fromList((List<?>) aValue);
		}
		else
			return new CSlotUuid();
	}

	@NotNull
	private static CSlotUuid fromList(@NotNull List<?> aValue) {
		final CSlotUuid result;
		if (aValue.isEmpty()) {
			result = new CSlotUuid();
		}
		else {
			Object object = aValue.get(0);
			result = fromObject(object);
		}
		return result;
	}

	@NotNull
	private static CSlotUuid fromStream(@NotNull DataInput aStream) throws IOException {
		UUID value = CUtilUuid.fromStream(aStream);
		return new CSlotUuid(value);
	}

	@NotNull
	private static CSlotUuid fromString(@NotNull String aValue) {
		UUID value = CUtilUuid.fromString(aValue);
		return new CSlotUuid(value);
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
		if (aValue instanceof String s) {
			UUID v = CUtilUuid.fromString(s);
			return new CSlotUuid(v);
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
		CSlotUuid other = (CSlotUuid) aObj;
		return CUtilUuid.equals(mValue, other.mValue);
	}

	@Override
	@NotNull
	public Class<?> getClassOfProducedObject() {
		return UUID.class;
	}

	@Override
	@NotNull
	public ISlot copy() {
		return this;
	}

	@Override
	@NotNull
	public CSlotType getType() {
		return CCommonSlotType.UUID;
	}

	@Override
	public @Nullable Object getValue() {
		return mValue;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mValue);
	}

	@Override
	public boolean isContentEqualTo(@Nullable Object aValue) {
		// Compares the raw value, not another slot: a UUID equal to mValue matches, but a
		// CSlotUuid holding that UUID does not.
		return Objects.equals(mValue, aValue);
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
		CUtilUuid.toStream(aStream, mValue);
	}

	@Override
	@NotNull
	public String toString() {
		return CUtilUuid.toShortString(mValue);
	}

	@Override
	@Contract(pure = true)
	@NotNull
	public String valueToString() {
		return CUtilUuid.toString(mValue);
	}

	@Override
	public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
		// A value that CUtilUuid.isValid rejects, the empty slot included, is written as JSON null
		// rather than as a string.
		if (CUtilUuid.isValid(mValue)) {
			return CUtilUuid.toString(mValue);
		}
		else {
			return null;
		}
	}
}
