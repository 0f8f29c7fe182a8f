/*
 * Wraps a nullable long array as a slot value and serves as the factory for LONG_ARRAY slots.
 * Every path that builds a filled slot ends in the private array constructor, which passes the
 * input through CUtilLongArray.copy. Parsing of lists, strings and streams is left to
 * CUtilLongArray helpers. JSON maps to and from a CJsonArray of numbers, while the binary form is
 * whatever CUtilLongArray.toStream and fromStream agree on. copy builds a new slot instead of
 * returning this.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilLong;
import de.renmevio.nyssr.util.CUtilLongArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotLongArray implements ISlot, ISingleSlotTypeFactory {
  /**
   * Null is the empty state, made by the package-private constructor or by fromObject for
   * unhandled types.
   */
  private final long[] mValue;

  CSlotLongArray() {
    mValue = null;
  }

  private CSlotLongArray(final long[] aValue) {
    mValue = CUtilLongArray.copy(aValue);
  }

  @NotNull
  private static CSlotLongArray fromObject(@Nullable final Object aValue) {
    if (aValue instanceof long[]) {
      return new CSlotLongArray((long[]) aValue);
    }
    if (aValue instanceof String) {
      return fromString((String) aValue);
    }
    if (aValue instanceof List<?>) {
      return fromList((List<?>) aValue);
    }
    return new CSlotLongArray();
  }

  @NotNull
  private static CSlotLongArray fromList(@NotNull final List<?> aList) {
    final long[] array = CUtilLongArray.fromList(aList);
    return new CSlotLongArray(array);
  }

  @NotNull
  private static CSlotLongArray fromStream(@NotNull final DataInput aStream) throws IOException {
    final long[] array = CUtilLongArray.fromStream(aStream);
    return new CSlotLongArray(array);
  }

  @NotNull
  private static CSlotLongArray fromString(@NotNull final String aValue) {
    final long[] array = CUtilLongArray.fromString(aValue);
    return new CSlotLongArray(array);
  }

  @Override
  @Nullable
  public ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }

  @Override
  @Nullable
  public ISlot fromJson(
      @Nullable final Object aValue, @NotNull final Map<Integer, byte[]> aByteArrayStore) {
    // The result is sized from arr.size() and filled from getChildren, with each child converted
    // using 0 as its fallback; input that is not an array gives no slot.
    if (aValue instanceof CJsonArray) {
      final CJsonArray arr = (CJsonArray) aValue;
      final long[] values = new long[arr.size()];
      int i = 0;
      for (final Object child : arr.getChildren()) {
        values[i] = CUtilLong.fromObject(child, 0L);
        i++;
      }
      return new CSlotLongArray(values);
    }
    return null;
  }

  @Override
  public boolean equals(@Nullable final Object aObj) {
    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }
    if (this.getClass() != aObj.getClass()) {
      return false;
    }
    final CSlotLongArray other = (CSlotLongArray) aObj;
    // Arrays are compared through CUtilLongArray.isEqual rather than by reference; hashCode uses
    // Arrays.hashCode, which returns 0 for a null array.
    return (CUtilLongArray.isEqual(mValue, other.mValue));
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return long[].class;
  }

  @NotNull
  @Override
  public ISlot copy() {
    // The value passes through CUtilLongArray.copy here and again in the constructor.
    final long[] value = CUtilLongArray.copy(mValue);
    return new CSlotLongArray(value);
  }

  @NotNull
  @Override
  public CSlotType getType() {
    return CCommonSlotType.LONG_ARRAY;
  }

  @Nullable
  @Override
  public Object getValue() {
    return mValue;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(mValue);
  }

  @Override
  public boolean isContentEqualTo(@Nullable final Object aValue) {
    // Identity is checked first, so a null argument matches an empty slot; a boxed Long[] is
    // compared too, with the two arguments passed in reversed order.
    if (mValue == aValue) {
      return true;
    }
    if (mValue == null || aValue == null) {
      return false;
    }
    if (aValue instanceof long[]) {
      return CUtilLongArray.isEqual(mValue, (long[]) aValue);
    }
    if (aValue instanceof Long[]) {
      return CUtilLongArray.isEqual((Long[]) aValue, mValue);
    }
    return false;
  }

  @Override
  @Nullable
  public ISlot readSlot(@NotNull final DataInput aStream, @NotNull final CSlotType aType)
      throws IOException {
    if (getType().equals(aType)) {
      return fromStream(aStream);
    }
    return null;
  }

  @Override
  public void toStream(@NotNull final DataOutput aStream) throws IOException {
    CUtilLongArray.toStream(aStream, mValue);
  }

  @NotNull
  @Override
  public String toString() {
    // toString and valueToString differ only in the last argument passed to
    // CUtilLongArray.toString, 1_000 against 0.
    return CUtilLongArray.toString(mValue, ',', 1_000);
  }

  @NotNull
  @Override
  public String valueToString() {
    return CUtilLongArray.toString(mValue, ',', 0);
  }

  @Nullable
  @Override
  public Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    // Null and zero-length arrays both produce null, and fromJson returns no slot for null input.
    if ((mValue != null) && (mValue.length > 0)) {
      final CJsonArray arr = new CJsonArray();
      for (final long i : mValue) {
        arr.add(i);
      }
      return arr;
    }
    return null;
  }
}
