/*
 * Holds an optional LocalDateTime as an immutable slot value and also acts as the factory for such
 * slots. Object-based input goes through create, which accepts a LocalDateTime or an ISO date-time
 * string and turns any other type, a plain LocalDate included, into null. toStream writes one UTF
 * string in ISO_LOCAL_DATE_TIME format, empty for a missing value, and the DataInput constructor
 * reads it back. fromObject and readSlot build a slot only for the LOCAL_DATE_TIME type and return
 * null otherwise.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSlotLocalDateTime implements ISlot, ISingleSlotTypeFactory {

  private final LocalDateTime mValue;

  public CSlotLocalDateTime() {
    mValue = null;
  }

  public CSlotLocalDateTime(final LocalDateTime aValue) {
    mValue = aValue;
  }

  /**
   * Uses only the first list element; an empty list throws from get(0).
   */
  public CSlotLocalDateTime(@NotNull final List<?> aValue) {
    final Object object = aValue.get(0);
    mValue = create(object);
  }

  public CSlotLocalDateTime(final String aValue) {
    mValue = create(aValue);
  }

  public CSlotLocalDateTime(@NotNull final DataInput aStream) throws IOException {
    final String s = aStream.readUTF();
    // an empty string is written for a missing timestamp
    mValue = s.isEmpty() ? null : LocalDateTime.parse(s);
  }

  @Override
  @Nullable
  public ISlot fromJson(
      final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore) {
    if (aValue instanceof String) {
      // String parsing is left to CUtilLocalDateTime; input that is not a string, null included,
      // yields no slot.
      final LocalDateTime time = CUtilLocalDateTime.fromString((String) aValue);
      return new CSlotLocalDateTime(time);
    }
    return null;
  }

  @Nullable
  private LocalDateTime create(final Object aValue) {
    LocalDateTime result = null;
    if (aValue != null) {
      if (aValue instanceof LocalDateTime) {
        result = (LocalDateTime) aValue;
      } else if (aValue instanceof String) {
        // LocalDateTime.parse needs both a date and a time, so a date-only string throws
        // DateTimeParseException.
        result = LocalDateTime.parse((String) aValue);
      }
    }
    return result;
  }

  @Override
  public ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    if (getType().equals(aType)) {
      return new CSlotLocalDateTime(create(aValue));
    }
    return null;
  }

  @Override
  public boolean equals(final Object aObj) {
    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }
    if (getClass() != aObj.getClass()) {
      return false;
    }
    final CSlotLocalDateTime other = (CSlotLocalDateTime) aObj;
    return Objects.equals(mValue, other.mValue);
  }

  public LocalDateTime get() {
    return mValue;
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return LocalDateTime.class;
  }

  @Override
  public ISlot copy() {

    // Sharing this instance is enough because the field is final and LocalDateTime is immutable.
    return this;
  }

  public String getString() {
    // Shows "null" for a missing value, whereas valueToString returns an empty string.
    if (mValue == null) {
      return "null";
    }
    return valueToString();
  }

  @Override
  @NotNull
  public CSlotType getType() {
    return CCommonSlotType.LOCAL_DATE_TIME;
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
  public boolean isContentEqualTo(final Object aValue) {
    // A null argument never matches here, even for an empty slot, because the raw value must be a
    // LocalDateTime.
    return equals(aValue) || (aValue instanceof LocalDateTime && aValue.equals(mValue));
  }

  @Override
  public ISlot readSlot(@NotNull final DataInput aStream, @NotNull final CSlotType aType)
      throws IOException {
    if (getType().equals(aType)) {
      return new CSlotLocalDateTime(aStream);
    }
    return null;
  }

  @Override
  public void toStream(@NotNull final DataOutput aStream) throws IOException {
    final String s = valueToString();
    aStream.writeUTF(s);
  }

  @Override
  public String toString() {
    return getString();
  }

  @Override
  @NotNull
  public String valueToString() {
    if (mValue == null) {
      return "";
    }
    // LocalDateTime.parse accepts the ISO_LOCAL_DATE_TIME text, so the stream round trip restores
    // the value.
    return mValue.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
  }

  @Override
  @Nullable
  public Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    if (mValue != null) {
      return CUtilLocalDateTime.toString(mValue);
    }
    return null;
  }
}
