/*
 * Wraps a nullable short array as a slot and also acts as the factory that builds such slots from
 * plain objects, JSON values and binary streams. The factory entry points fromObject and readSlot
 * first check that the requested type is SHORT_ARRAY and return null otherwise. They then delegate
 * to private builders that each end in the array-taking constructor. Conversions between text,
 * lists, streams and arrays are handed to CUtilShortArray, so those formats are defined there.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilShort;
import de.renmevio.nyssr.util.CUtilShortArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotShortArray implements ISlot, ISingleSlotTypeFactory {
  /**
   * Null when no value is held; equals, hashCode, isContentEqualTo and toJson each handle that
   * case.
   */
  private final short[] mValue;
  /**
   * Leaves the value null; used as the empty result and as the prototype that answers factory
   * calls.
   */
  CSlotShortArray() {
    mValue = null;
  }
  /**
   * Every builder method ends here, so all incoming arrays pass through CUtilShortArray.copy
   * before being held.
   */
  private CSlotShortArray(final short @Nullable [] aValue) {
    mValue = CUtilShortArray.copy(aValue);
  }
  /**
   * A short[] is taken as is, and a String or List is parsed through CUtilShortArray. Any other
   * input, including null, yields an empty slot rather than null.
   */
  private static @NotNull CSlotShortArray create(@Nullable final Object aValue) {
    if (aValue instanceof final short[] array) {
      return new CSlotShortArray(array);
    } else if (aValue instanceof String) {
      return fromString((String) aValue);
    } else if (aValue instanceof List<?>) {
      return fromList((List<?>) aValue);
    }
    return new CSlotShortArray();
  }
  private static @NotNull CSlotShortArray fromList(final @NotNull List<?> aList) {
    final short[] array = CUtilShortArray.fromList(aList);
    return new CSlotShortArray(array);
  }
  private static @NotNull CSlotShortArray fromStream(@NotNull final DataInput aStream) throws IOException {
    final short[] array = CUtilShortArray.fromStream(aStream);
    return new CSlotShortArray(array);
  }
  private static @NotNull CSlotShortArray fromString(final @NotNull String aValue) {
    final short[] value = CUtilShortArray.fromString(aValue);
    return new CSlotShortArray(value);
  }
  @Override
  public @Nullable ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    if (getType().equals(aType)) {
      return create(aValue);
    }
    return null;
  }
  @Override
  public @Nullable ISlot fromJson(@Nullable final Object aValue, @NotNull final Map<Integer, byte[]> aByteArrayStore) {
    // Only a CJsonArray is accepted; any other value, null included, gives null. Each child is
    // converted with CUtilShort.fromObject, so [1, 2] becomes {1, 2}.
    if (aValue instanceof CJsonArray arr) {
      // Sized from arr.size() and filled in iteration order, one element per child.
      final short[] values = new short[arr.size()];
      int i = 0;
      for (final Object child : arr.getChildren()) {
        values[i++] = CUtilShort.fromObject(child);
      }
      return new CSlotShortArray(values);
    }
    return null;
  }
  @Override
  public boolean equals(@Nullable final Object aObj) {
    if (this == aObj)
      return true;
    if (aObj == null)
      return false;
    if (getClass() != aObj.getClass())
      return false;
    final CSlotShortArray other = (CSlotShortArray) aObj;
    return CUtilShortArray.isEqual(mValue, other.mValue);
  }
  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return short[].class;
  }
  @Override
  public @NotNull ISlot copy() {
    final short[] value = CUtilShortArray.copy(mValue);
    return new CSlotShortArray(value);
  }
  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.SHORT_ARRAY;
  }
  @Override
  public short @Nullable [] getValue() {
    return mValue;
  }
  @Override
  public int hashCode() {
    return Arrays.hashCode(mValue);
  }
  @Override
  public boolean isContentEqualTo(@Nullable final Object aValue) {
    // Matches when both are the same reference, or when the argument is a short[] that
    // CUtilShortArray.isEqual accepts. A null on only one side is a mismatch.
    if (mValue == aValue)
      return true;
    if ((mValue == null) || (aValue == null))
      return false;
    if (aValue instanceof final short[] bb) {
      return CUtilShortArray.isEqual(mValue, bb);
    }
    return false;
  }
  @Override
  public @Nullable ISlot readSlot(@NotNull final DataInput aStream, @NotNull final CSlotType aType) throws IOException {
    if (getType().equals(aType)) {
      return fromStream(aStream);
    }
    return null;
  }
  @Override
  public void toStream(@NotNull final DataOutput aStream) throws IOException {
    CUtilShortArray.toStream(aStream, mValue);
  }
  @Override
  public @NotNull String toString() {
    return CUtilShortArray.toString(mValue, ',', 1000);
  }
  @Override
  public @NotNull String valueToString() {
    return CUtilShortArray.toString(mValue, ',', 0);
  }
  @Override
  public @Nullable Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    // A null and a zero-length array both become null in JSON, and fromJson returns null for a
    // null input, so neither case comes back as an empty slot.
    if ((mValue != null) && (mValue.length > 0)) {
      final CJsonArray arr = new CJsonArray();
      for (final short i : mValue) {
        arr.add(i);
      }
      return arr;
    }
    return null;
  }
}
