/*
 * Holds an optional LocalDate as an immutable slot value and also serves as the factory that
 * builds such slots. Values come in through the constructors, fromObject, fromJson or readSlot.
 * The object-based paths share create, which turns a LocalDate, a LocalDateTime or an ISO string
 * into a date and any other type into null. The binary form is one writeUTF string in
 * ISO_LOCAL_DATE format, empty for a missing date, so toStream and the DataInput constructor must
 * be used as a pair. fromObject and readSlot build a slot only when the requested type is
 * LOCAL_DATE and return null otherwise.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.time.CUtilLocalDate;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSlotLocalDate implements ISlot, ISingleSlotTypeFactory {

  /**
   * Null means the slot holds no date.
   */
  private final LocalDate mValue;

  public CSlotLocalDate() {
    mValue = null;
  }

  public CSlotLocalDate(final LocalDate aValue) {
    mValue = aValue;
  }

  /**
   * Only the first element is read and the rest are ignored; an empty list makes get(0) throw
   * IndexOutOfBoundsException.
   */
  public CSlotLocalDate(@NotNull final List<?> aValue) {
    final Object object = aValue.get(0);
    mValue = create(object);
  }

  /**
   * A null string gives an empty slot; a string not in ISO form makes LocalDate.parse throw
   * DateTimeParseException.
   */
  public CSlotLocalDate(final String aValue) {
    mValue = create(aValue);
  }

  public CSlotLocalDate(@NotNull final DataInput aStream) throws IOException {
    final String s = aStream.readUTF();
    // an empty string is written for a missing date
    mValue = s.isEmpty() ? null : LocalDate.parse(s);
  }

  @Nullable
  private LocalDate create(final Object aValue) {
    // A LocalDateTime keeps only its date part and drops the time of day; a type other than the
    // three handled yields null instead of an error.
    LocalDate result = null;
    if (aValue != null) {
      if (aValue instanceof LocalDate) {
        result = (LocalDate) aValue;
      } else if (aValue instanceof LocalDateTime) {
        final LocalDateTime dt = (LocalDateTime) aValue;
        result = dt.toLocalDate();
      } else if (aValue instanceof String) {
        result = LocalDate.parse((String) aValue);
      }
    }
    return result;
  }

  @Override
  public ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    if (getType().equals(aType)) {
      return new CSlotLocalDate(create(aValue));
    }
    return null;
  }

  @Override
  @Nullable
  public ISlot fromJson(
      final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // Any input that is not a string, null included, yields no slot at all rather than an empty
    // one.
    if (aValue instanceof String) {
      final LocalDate localDate = CUtilLocalDate.fromIsoString((String) aValue);
      return new CSlotLocalDate(localDate);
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
    final CSlotLocalDate other = (CSlotLocalDate) aObj;
    return Objects.equals(mValue, other.mValue);
  }

  public LocalDate get() {
    return mValue;
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return LocalDate.class;
  }

  @Override
  public ISlot copy() {

    // Returning the same instance is enough because the field is final and LocalDate is immutable.
    return this;
  }

  public String getString() {
    if (mValue == null) {
      return "null";
    }
    return valueToString();
  }

  @Override
  @NotNull
  public CSlotType getType() {
    return CCommonSlotType.LOCAL_DATE;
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
    // Matches an equal slot or the bare LocalDate; a null argument also matches an empty slot,
    // since Objects.equals treats two nulls as equal.
    return equals(aValue) || Objects.equals(mValue, aValue);
  }

  @Override
  public ISlot readSlot(@NotNull final DataInput aStream, @NotNull final CSlotType aType)
      throws IOException {
    if (getType().equals(aType)) {
      return new CSlotLocalDate(aStream);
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
    return mValue.format(DateTimeFormatter.ISO_LOCAL_DATE);
  }

  @Override
  @Nullable
  public Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    if (mValue != null) {
      return CUtilLocalDate.valueToIsoString(mValue);
    }
    return null;
  }
}
