/*
 * Holds one CSegmentId, possibly null, as a SEGMENT_ID slot and serves as the factory that builds
 * such slots from objects, JSON strings and binary streams. Object input may be a CSegmentId, a
 * string parsed by the CSegmentId constructor, or a list whose first element is handled the same
 * way. Anything else becomes a slot holding null. Binary reading and writing go through
 * CSegmentId's static stream methods, JSON uses the id's valueToString form, and copy shares the
 * same CSegmentId reference.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CSegmentId;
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
import org.jetbrains.annotations.Unmodifiable;

final class CSlotSegmentId implements ISlot, ISingleSlotTypeFactory {
  /**
   * May be null, as set by the default constructor, so equals, hashCode, toString, valueToString
   * and isContentEqualTo each handle null explicitly.
   */
  private final CSegmentId mValue;


  CSlotSegmentId() {
    mValue = null;
  }


  private CSlotSegmentId(@Nullable CSegmentId aValue) {
    mValue = aValue;
  }


  /**
   * Never returns null. Null input and unmatched types yield a slot that holds null.
   */
  private static @NotNull CSlotSegmentId fromObject(@Nullable Object aValue) {
    if (aValue instanceof CSegmentId) {
      return new CSlotSegmentId((CSegmentId) aValue);
    }
    if (aValue instanceof String) {
      return fromString((String) aValue);
    }
    if (aValue instanceof List) {
      return fromList((List<?>) aValue);
    }
    return new CSlotSegmentId();
  }


  /**
   * Only the first element counts and the rest are ignored. A list nested as the first element is
   * unwrapped again through fromObject.
   */
  private static @NotNull CSlotSegmentId fromList(@NotNull List<?> aValue) {
    final CSlotSegmentId result;
    if (aValue.isEmpty()) {
      //!! not a value
      result = new CSlotSegmentId();
    } else {
      Object object = aValue.get(0);
      result = CSlotSegmentId.fromObject(object);
    }
    return result;
  }


  private static @NotNull CSlotSegmentId fromStream(@NotNull DataInput aStream) throws IOException {
    CSegmentId value = CSegmentId.fromStream(aStream);
    return new CSlotSegmentId(value);
  }


  private static @NotNull CSlotSegmentId fromString(@NotNull String aValue) {
    CSegmentId value = new CSegmentId(aValue);
    return new CSlotSegmentId(value);
  }


  @Override
  public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
    if (getType().equals(aType)) {
      return CSlotSegmentId.fromObject(aValue);
    }
    return null;
  }


  @Override
  public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // Only a string is converted, through CSegmentId.fromObject. Any other JSON value, including
    // null, returns null rather than an empty slot.
    if (aValue instanceof String) {
      CSegmentId sid = CSegmentId.fromObject(aValue);
      return new CSlotSegmentId(sid);
    }
    return null;
  }


  @Override
  public boolean equals(@Nullable Object aOther) {
    if (this == aOther)
      return true;
    if ((aOther == null) || (getClass() != aOther.getClass()))
      return false;
    CSlotSegmentId that = (CSlotSegmentId) aOther;
    return Objects.equals(mValue, that.mValue);
  }


  @Override
  public int hashCode() {
    // Objects.hash wraps the value in an array, so a null id still hashes consistently, and equal
    // ids give equal hashes, as equals requires.
    return Objects.hash(mValue);
  }


  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return CSegmentId.class;
  }


  @Override
  public @NotNull ISlot copy() {
    return new CSlotSegmentId(mValue);
  }


  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.SEGMENT_ID;
  }


  @Override
  public @Nullable Object getValue() {
    return mValue;
  }


  @Override
  public boolean isContentEqualTo(@Nullable Object aValue) {
    // A slot holding null matches only a null value; otherwise CSegmentId.equals decides.
    if (mValue == null) {
      return aValue == null;
    }
    return mValue.equals(aValue);
  }


  @Override
  public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
    if (getType().equals(aType)) {
      return CSlotSegmentId.fromStream(aStream);
    }
    return null;
  }


  @Override
  public void toStream(@NotNull DataOutput aStream) throws IOException {
    // The static helper receives mValue even when it is null, and readSlot reads back through the
    // matching CSegmentId.fromStream.
    CSegmentId.toStream(aStream, mValue);
  }


  @Override
  public @Unmodifiable String toString() {
    return (mValue == null) ? "null" : mValue.toString();
  }


  @Override
  public @Unmodifiable @NotNull String valueToString() {
    return ((mValue == null) ? "null" : mValue.valueToString());
  }


  @Override
  public @Nullable @Unmodifiable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
    // An id that CSegmentId.isEmpty reports as empty is left out of JSON by returning null.
    if (!CSegmentId.isEmpty(mValue)) {
      return mValue.valueToString();
    }
    return null;
  }
}
