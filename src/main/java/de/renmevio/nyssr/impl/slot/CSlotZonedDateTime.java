/*
 * Wraps an optional ZonedDateTime as a slot of type ZONED_DATE_TIME and acts as its own factory.
 * The class and its constructors are public, and the constructors convert directly from a value, a
 * list, a string or a stream. The factory methods fromObject and readSlot reuse these after
 * checking the slot type. Objects and strings go through create, streams and JSON through
 * CUtilZonedDateTime, and valueToString through the ISO zoned formatter.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.time.CUtilZonedDateTime;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSlotZonedDateTime implements ISlot, ISingleSlotTypeFactory {

	@Nullable
	private final ZonedDateTime mValue;

	public CSlotZonedDateTime() {
		mValue = null;
	}

	public CSlotZonedDateTime(@Nullable ZonedDateTime aValue) {
		mValue = aValue;
	}

	public CSlotZonedDateTime(@NotNull List<?> aValue) {
		// The list must hold at least one element, since get(0) on an empty list throws
		// IndexOutOfBoundsException; only that first element is converted.
		Object object = aValue.get(0);
		mValue = create(object);
	}

	public CSlotZonedDateTime(String aValue) {
		mValue = create(aValue);
	}

	public CSlotZonedDateTime(@NotNull DataInput aStream) throws IOException {
		mValue = CUtilZonedDateTime.fromStream(aStream);
	}

	/**
	 * A ZonedDateTime passes through unchanged. A String is parsed with ZonedDateTime.parse, which
	 * throws DateTimeParseException on text it cannot read. Null and every other type, a List
	 * included, give null.
	 */
	private ZonedDateTime create(Object aValue) {
		ZonedDateTime result = null;
		if (aValue != null) {
			if (aValue instanceof ZonedDateTime) {
				result = (ZonedDateTime) aValue;
			}
			else if (aValue instanceof String) {
				result = ZonedDateTime.parse((String) aValue);
			}
		}
		return result;
	}

	@Override
	public ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
		// A List reaching this method is not unwrapped as in the list constructor; create returns
		// null for it, so the result is an empty slot.
		if (getType().equals(aType))
			return new CSlotZonedDateTime(create(aValue));
		else
			return null;
	}

	@Override
	public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
		if (aValue instanceof String s) {
			ZonedDateTime zdt = CUtilZonedDateTime.fromIsoString(s);
			return new CSlotZonedDateTime(zdt);
		}
		else {
			return null;
		}
	}

	@Override
	public boolean equals(Object aObj) {
		if (this == aObj) {
			return true;
		}
		if (aObj == null) {
			return false;
		}
		if (getClass() != aObj.getClass()) {
			return false;
		}
		CSlotZonedDateTime other = (CSlotZonedDateTime) aObj;
		// ZonedDateTime.equals compares local date-time, offset and zone, so the same instant
		// expressed in two zones does not make two slots equal.
		return Objects.equals(mValue, other.mValue);
	}

	public ZonedDateTime get() {
		return mValue;
	}

	@NotNull
	@Override
	public Class<?> getClassOfProducedObject() {
		return ZonedDateTime.class;
	}

	@Override
	public ISlot copy() {
		return this;
	}

	public String getString() {
		// An empty slot prints as the word "null" here and through toString, while valueToString
		// gives an empty string.
		if (mValue == null)
			return "null";
		else
			return valueToString();
	}

	@Override
	public @NotNull CSlotType getType() {
		return CCommonSlotType.ZONED_DATE_TIME;
	}

	@Override
	public Object getValue() {
		return mValue;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mValue);
	}

	@Override
	public boolean isContentEqualTo(Object aValue) {
		return Objects.equals(mValue, aValue);
	}

	@Override
	public ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
		if (getType().equals(aType))
			return new CSlotZonedDateTime(aStream);
		else
			return null;
	}

	@Override
	public void toStream(@NotNull DataOutput aStream) throws IOException {
		CUtilZonedDateTime.toStream(aStream, mValue);
	}

	@Override
	public String toString() {
		return getString();
	}

	@Override
	public @NotNull String valueToString() {
		// ISO_ZONED_DATE_TIME writes the offset and, when the zone is a region ID rather than a
		// bare offset, that ID in square brackets.
		if (mValue == null)
			return "";
		else
			return mValue.format(DateTimeFormatter.ISO_ZONED_DATE_TIME);
	}

	@Override
	public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
		// JSON text comes from CUtilZonedDateTime.toIsoString and is read back by fromIsoString in
		// fromJson, not through the formatter used by valueToString.
		if (mValue != null) {
			return CUtilZonedDateTime.toIsoString(mValue);
		}
		else {
			return null;
		}
	}
}
