/*
 * Holds an array of CSegmentId as a SEGMENT_ID_ARRAY slot and serves as the factory for such slots
 * from objects, JSON arrays and binary streams. Conversion from lists, strings and streams, and
 * the handling of incoming arrays, are all passed to CUtilSegmentIdArray; the private constructor
 * runs every array through its copy method. The held array may be null, as set by the default
 * constructor. getValue returns it directly, while equals and isContentEqualTo compare through
 * CUtilSegmentIdArray.isArrayEqual. The JSON form is a CJsonArray of value strings, with an empty
 * string standing for a null element.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CUtilSegmentIdArray;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilObjectArray;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

final class CSlotSegmentIdArray implements ISlot, ISingleSlotTypeFactory {
  /**
   * May be null: the default constructor leaves it so, and the private constructor stores whatever
   * CUtilSegmentIdArray.copy returns.
   */
  private final CSegmentId[] mValue;


  CSlotSegmentIdArray() {
    mValue = null;
  }


  private CSlotSegmentIdArray(CSegmentId @Nullable [] aValue) {
    mValue = CUtilSegmentIdArray.copy(aValue);
  }


  /**
   * Never returns null. A CSegmentId[] goes through the constructor, strings and lists go to
   * CUtilSegmentIdArray, and any other input gives a slot with a null array.
   */
  private static @NotNull CSlotSegmentIdArray fromObject(@Nullable Object aValue) {
    if (aValue instanceof CSegmentId[]) {
      return new CSlotSegmentIdArray((CSegmentId[]) aValue);
    }
    if (aValue instanceof String) {
      return fromString((String) aValue);
    }
    if (aValue instanceof List<?>) {
      return fromList((List<?>) aValue);
    }
    return new CSlotSegmentIdArray();
  }


  private static @NotNull CSlotSegmentIdArray fromList(@NotNull List<?> aList) {
    CSegmentId[] array = CUtilSegmentIdArray.fromList(aList);
    return new CSlotSegmentIdArray(array);
  }


  private static @NotNull CSlotSegmentIdArray fromStream(@NotNull DataInput aStream) throws IOException {
    CSegmentId[] array = CUtilSegmentIdArray.fromStream(aStream);
    return new CSlotSegmentIdArray(array);
  }


  private static @NotNull CSlotSegmentIdArray fromString(@NotNull String aString) {
    CSegmentId[] array = CUtilSegmentIdArray.fromString(aString);
    return new CSlotSegmentIdArray(array);
  }


  @Override
  public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
    if (getType().equals(aType)) {
      return CSlotSegmentIdArray.fromObject(aValue);
    }
    return null;
  }


  @Override
  public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
    if (aValue instanceof CJsonArray) {
      final CJsonArray arr = (CJsonArray) aValue;
      // Sized from arr.size() and filled by a running index, so each JSON child has its entry at
      // the same position.
      CSegmentId[] values = new CSegmentId[arr.size()];
      int i = 0;
      for (Object child : arr.getChildren()) {
        // Children that are not strings, or strings that CUtilString.isValid rejects, become null
        // instead of being dropped, so positions stay aligned.
        if (child instanceof String && CUtilString.isValid((String) child)) {
          values[i++] = CSegmentId.fromObject(child);
        } else {
          values[i++] = null;
        }
      }
      return new CSlotSegmentIdArray(values);
    }
    return null;
  }


  @Override
  public boolean equals(@Nullable Object aObj) {
    if (this == aObj)
      return true;
    if (aObj == null)
      return false;
    if (getClass() != aObj.getClass())
      return false;
    CSlotSegmentIdArray other = (CSlotSegmentIdArray) aObj;
    return CUtilSegmentIdArray.isArrayEqual(mValue, other.mValue);
  }


  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return CSegmentId[].class;
  }


  @Override
  public @NotNull ISlot copy() {
    // Builds a new slot through the same constructor, which passes mValue to
    // CUtilSegmentIdArray.copy.
    return new CSlotSegmentIdArray(mValue);
  }


  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.SEGMENT_ID_ARRAY;
  }


  @Override
  public @Nullable Object getValue() {
    // Returns the stored array itself, which may be null.
    return mValue;
  }


  @Override
  public int hashCode() {
    // Arrays.hashCode gives 0 for a null array and otherwise combines the element hashes in order.
    return Arrays.hashCode(mValue);
  }


  @Override
  public boolean isContentEqualTo(@Nullable Object aValue) {
    // Identity covers the case where both sides are null. A null on only one side, or a value that
    // is not a CSegmentId[], gives false.
    if (mValue == aValue) {
      return true;
    }
    if ((mValue != null) && (aValue != null) && (aValue instanceof CSegmentId[])) {
      CSegmentId[] bb = (CSegmentId[]) aValue;
      return CUtilSegmentIdArray.isArrayEqual(mValue, bb);
    }
    return false;
  }


  @Override
  public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
    if (getType().equals(aType)) {
      return CSlotSegmentIdArray.fromStream(aStream);
    }
    return null;
  }


  @Override
  public void toStream(@NotNull DataOutput aStream) throws IOException {
    CUtilSegmentIdArray.toStream(aStream, mValue);
  }


  @Override
  public @NotNull String toString() {
    return CUtilObjectArray.toString(mValue, 1000);
  }


  @Override
  public @Unmodifiable @NotNull String valueToString() {
    return CUtilSegmentIdArray.toString(mValue);
  }


  @Override
  public @Unmodifiable @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
    // A null or empty array yields null instead of an empty JSON array.
    if ((mValue != null) && (mValue.length > 0)) {
      final CJsonArray arr = new CJsonArray();
      for (CSegmentId value : mValue) {
        arr.add(value == null ? "" : value.valueToString());
      }
      return arr;
    }
    return null;
  }
}
