/*
 * Holds a nullable array of strings, whose elements may themselves be null, as a slot and serves
 * as the factory for STRING_ARRAY slots from plain objects, JSON and streams. Type-checked entry
 * points return null for any other slot type. Otherwise they delegate to private builders that
 * finish in the array-taking constructor. Stream and text formats come from CUtilStringArray,
 * while the JSON form is built here and marks null elements with a fixed placeholder string.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilStringArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotStringArray implements ISlot, ISingleSlotTypeFactory {
  /**
   * Stands in for a null element in JSON: toJson writes it for each null, and fromJson reads it
   * back as null. A genuine element with this exact text therefore also decodes to null.
   */
  private static final String IS_NULL = "#null";
  private final String[] mValue;
  CSlotStringArray() {
    mValue = null;
  }
  private CSlotStringArray(final String @Nullable [] aValue) {
    mValue = CUtilStringArray.copy(aValue);
  }
  /**
   * A String[] is used directly, and a String or List is parsed by CUtilStringArray. Anything
   * else, including null, gives an empty slot.
   */
  private static @NotNull CSlotStringArray create(@Nullable final Object aValue) {
    if (aValue instanceof final String[] array) {
      return new CSlotStringArray(array);
    } else if (aValue instanceof String) {
      return fromString((String) aValue);
    } else if (aValue instanceof List<?>) {
      return fromList((List<?>) aValue);
    }
    return new CSlotStringArray();
  }
  private static @NotNull CSlotStringArray fromList(final @NotNull List<?> aList) {
    final String[] array = CUtilStringArray.fromList(aList);
    return new CSlotStringArray(array);
  }
  private static @NotNull CSlotStringArray fromStream(@NotNull final DataInput aStream) throws IOException {
    final String[] array = CUtilStringArray.fromStream(aStream);
    return new CSlotStringArray(array);
  }
  private static @NotNull CSlotStringArray fromString(final @NotNull String aValue) {
    final String[] value = CUtilStringArray.fromString(aValue);
    return new CSlotStringArray(value);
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
    // Only a CJsonArray is decoded; other input gives null. For ["a", "#null", 5] the result is
    // {"a", null, null}, since the marker and any non-string child both become null.
    if (aValue instanceof CJsonArray arr) {
      final String[] values = new String[arr.size()];
      int i = 0;
      for (final Object child : arr.getChildren()) {
        if (child instanceof final String childString) {
          if (IS_NULL.equals(childString)) {
            values[i++] = null;
          } else {
            values[i++] = childString;
          }
        } else {
          values[i++] = null;
        }
      }
      return new CSlotStringArray(values);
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
    final CSlotStringArray other = (CSlotStringArray) aObj;
    return CUtilStringArray.isEqual(mValue, other.mValue);
  }
  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return String[].class;
  }
  @Override
  public @NotNull ISlot copy() {
    final @NotNull String[] value = CUtilStringArray.copy(mValue);
    return new CSlotStringArray(value);
  }
  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.STRING_ARRAY;
  }
  @Override
  public @Nullable Object getValue() {
    return mValue;
  }
  @Override
  public int hashCode() {
    return Arrays.hashCode(mValue);
  }
  @Override
  public boolean isContentEqualTo(@Nullable final Object aValue) {
    // The same reference, including both being null, counts as equal. Otherwise both must be
    // non-null and the argument must be a String[] that CUtilStringArray.isEqual accepts.
    if (mValue == aValue)
      return true;
    if ((mValue == null) || (aValue == null))
      return false;
    if (aValue instanceof final String[] bb) {
      return CUtilStringArray.isEqual(mValue, bb);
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
    CUtilStringArray.toStream(aStream, mValue);
  }
  @Override
  public @NotNull String toString() {
    return Arrays.toString(mValue);
  }
  @Override
  public @NotNull String valueToString() {
    // Uses the pipe-based form from CUtilStringArray, whereas toString gives the bracketed
    // Arrays.toString form such as [a, b].
    return CUtilStringArray.toStringWithPipe(mValue);
  }
  @Override
  public @Nullable Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    // A null or empty array is written as null, and fromJson answers null input with null rather
    // than an empty slot.
    if ((mValue != null) && (mValue.length > 0)) {
      final CJsonArray arr = new CJsonArray();
      for (final String s : mValue) {
        arr.add(s == null ? IS_NULL : s);
      }
      return arr;
    }
    return null;
  }
}
