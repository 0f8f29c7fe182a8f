/*
 * Wraps an optional CWidgetId as a slot of type WIDGET_ID, and serves as the factory for such
 * slots. The type-checked public methods hand off to private static builders. Objects are
 * dispatched on CWidgetId, String or List, strings go to CWidgetId.create, and streams go to
 * CWidgetId.fromStream, which pairs with CWidgetId.toStream in toStream. An empty slot renders
 * three ways: "(null)" from toString, an empty string from valueToString, and null from toJson.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.id.widget.CWidgetId;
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

final class CSlotWidgetId implements ISlot, ISingleSlotTypeFactory {

	@Nullable
	private final CWidgetId mValue;

	CSlotWidgetId() {
		mValue = null;
	}

	private CSlotWidgetId(@Nullable CWidgetId aValue) {
		mValue = aValue;
	}

	@NotNull
	private static CSlotWidgetId fromObject(@Nullable Object aValue) {
		if (aValue instanceof CWidgetId) {
			return new CSlotWidgetId((CWidgetId) aValue);
		}
		else if (aValue instanceof String) {
			return fromString((String) aValue);
		}
		else if (aValue instanceof List<?>) {
			return fromList((List<?>) aValue);
		}
		else
			return new CSlotWidgetId();
	}

	/**
	 * Uses only the first element and feeds it back through fromObject. An empty list gives an
	 * empty slot, and nested lists unwrap level by level.
	 */
	private static CSlotWidgetId fromList(@NotNull List<?> aValue) {
		final CSlotWidgetId result;
		if (aValue.isEmpty()) {
			result = new CSlotWidgetId();
		}
		else {
			Object object = aValue.get(0);
			result = fromObject(object);
		}
		return result;
	}

	@NotNull
	private static CSlotWidgetId fromStream(@NotNull DataInput aStream) throws IOException {
		CWidgetId value = CWidgetId.fromStream(aStream);
		return new CSlotWidgetId(value);
	}

	@NotNull
	private static CSlotWidgetId fromString(@Nullable String aValue) {
		CWidgetId value = CWidgetId.create(aValue);
		return new CSlotWidgetId(value);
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
		// Reads the same string form that toJson writes from valueToString; any non-String value
		// returns null.
		if (aValue instanceof String) {
			CWidgetId widgetId = CWidgetId.create((String) aValue);
			return new CSlotWidgetId(widgetId);
		}
		else {
			return null;
		}
	}

	@Override
	public @NotNull Class<?> getClassOfProducedObject() {
		return CWidgetId.class;
	}

	@Override
	public @NotNull ISlot copy() {
		// Returns this rather than a new slot; the field is final, so the slot itself cannot
		// change.
		return this;
	}

	@Override
	public @NotNull CSlotType getType() {
		return CCommonSlotType.WIDGET_ID;
	}

	@Override
	public @Nullable Object getValue() {
		return mValue;
	}

	@Override
	public boolean isContentEqualTo(@Nullable Object aValue) {
		// Compares the raw value against a CWidgetId, not against another slot.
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
		CWidgetId.toStream(aStream, mValue);
	}

	@Override
	public String toString() {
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
		CSlotWidgetId that = (CSlotWidgetId) aOther;
		return Objects.equals(mValue, that.mValue);
	}

	@Override
	public int hashCode() {
		// Objects.hash wraps the value in a one-element array, so an empty slot hashes to 31
		// rather than 0. This agrees with equals, which treats two empty slots as equal.
		return Objects.hash(mValue);
	}
}
