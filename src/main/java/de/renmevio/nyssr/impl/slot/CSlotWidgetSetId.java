/*
 * Wraps an optional CWidgetSetId as a slot of type WIDGET_SET_ID, and acts as the factory for such
 * slots. The type-checked public methods delegate to private static builders. Objects are
 * dispatched on CWidgetSetId, String or List, and binary input goes through
 * CWidgetSetId.fromStream, matching CWidgetSetId.toStream on output. String objects and JSON
 * strings are both parsed by CWidgetSetId.valueFromString, and toJson writes valueToString, so
 * both text paths share one format.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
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

final class CSlotWidgetSetId implements ISlot, ISingleSlotTypeFactory {

	/**
	 * Not annotated, but null for a slot from the no-arg constructor or from unsupported input.
	 * toString, valueToString and toJson each check for that before use.
	 */
	private final CWidgetSetId mValue;

	CSlotWidgetSetId() {
		mValue = null;
	}

	private CSlotWidgetSetId(@Nullable CWidgetSetId aValue) {
		mValue = aValue;
	}

	@NotNull
	private static CSlotWidgetSetId fromObject(@Nullable Object aValue) {
		if (aValue instanceof CWidgetSetId) {
			return new CSlotWidgetSetId((CWidgetSetId) aValue);
		}
		else if (aValue instanceof String) {
			return fromString((String) aValue);
		}
		else if (aValue instanceof List<?>) {
			return fromList((List<?>) aValue);
		}
		else
			return new CSlotWidgetSetId();
	}

	@NotNull
	private static CSlotWidgetSetId fromList(@NotNull List<?> aValue) {
		final CSlotWidgetSetId result;
		if (aValue.isEmpty()) {
			result = new CSlotWidgetSetId();
		}
		else {
			Object object = aValue.get(0);
			result = fromObject(object);
		}
		return result;
	}

	@NotNull
	private static CSlotWidgetSetId fromStream(@NotNull DataInput aStream) throws IOException {
		CWidgetSetId value = CWidgetSetId.fromStream(aStream);
		return new CSlotWidgetSetId(value);
	}

	@NotNull
	private static CSlotWidgetSetId fromString(@NotNull String aValue) {
		CWidgetSetId value = CWidgetSetId.valueFromString(aValue);
		return new CSlotWidgetSetId(value);
	}

	@Override
	public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
		if (getType().equals(aType))
			return fromObject(aValue);
		else
			return null;
	}

	@Override
	public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
		// Any JSON value other than a String returns null, not an empty slot.
		if (aValue instanceof String) {
			CWidgetSetId widgetSetId = CWidgetSetId.valueFromString((String) aValue);
			return new CSlotWidgetSetId(widgetSetId);
		}
		else {
			return null;
		}
	}

	@Override
	public @NotNull Class<?> getClassOfProducedObject() {
		return CWidgetSetId.class;
	}

	@Override
	public @NotNull ISlot copy() {
		// Returns this rather than a new slot, since the final field cannot be reassigned.
		return this;
	}

	@Override
	public @NotNull CSlotType getType() {
		return CCommonSlotType.WIDGET_SET_ID;
	}

	@Override
	public @Nullable Object getValue() {
		return mValue;
	}

	@Override
	public boolean isContentEqualTo(Object aValue) {
		// Compares the raw value against a CWidgetSetId, so passing another slot never matches.
		return Objects.equals(mValue, aValue);
	}

	@Override
	public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
		if (getType().equals(aType))
			return fromStream(aStream);
		else
			return null;
	}

	@Override
	public void toStream(@NotNull DataOutput aStream) throws IOException {
		// A null value is passed on unchanged; its encoding is left to CWidgetSetId.toStream.
		CWidgetSetId.toStream(aStream, mValue);
	}

	@Override
	public @NotNull String toString() {
		// An empty slot shows as "(null)" here, but as an empty string from valueToString and as
		// null from toJson.
		return mValue == null ? "(null)" : mValue.toString();
	}

	@Override
	public @NotNull String valueToString() {
		return mValue == null ? "" : mValue.valueToString();
	}

	@Override
	public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
		if (mValue != null) {
			return mValue.valueToString();
		}
		else {
			return null;
		}
	}

	@Override
	public boolean equals(Object aOther) {
		if (this == aOther) return true;
		if (aOther == null || getClass() != aOther.getClass()) return false;
		CSlotWidgetSetId that = (CSlotWidgetSetId) aOther;
		return Objects.equals(mValue, that.mValue);
	}

	@Override
	public int hashCode() {
		// Objects.hash wraps the value in a one-element array, so an empty slot hashes to 31, and
		// two empty slots, which equals treats as equal, hash alike.
		return Objects.hash(mValue);
	}
}
