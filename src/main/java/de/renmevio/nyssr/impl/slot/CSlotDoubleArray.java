/*
 * Wraps an array of doubles, which may be null, as a slot, and the same class also acts as the
 * factory for the DOUBLE_ARRAY type. Input that is a double[], a String or a List goes to the
 * matching CUtilDoubleArray helper, and every constructed instance passes its array through
 * CUtilDoubleArray.copy; any other input gives a slot holding null. Stream reading and writing are
 * both handed to CUtilDoubleArray, so its fromStream and toStream must agree on the format. JSON
 * conversion uses CJsonArray in both directions, and a null or empty array produces no JSON value.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilDouble;
import de.renmevio.nyssr.util.CUtilDoubleArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotDoubleArray implements ISlot, ISingleSlotTypeFactory {

  /**
   * Null is a valid state, distinct from an empty array; equals, hashCode, isContentEqualTo and
   * toJson each handle it.
   */
  private final double @Nullable [] mValue;

  CSlotDoubleArray() {
    // The default slot holds null, not an empty array.
    mValue = null;
  }

  private CSlotDoubleArray(double @Nullable [] aValue) {
    mValue = CUtilDoubleArray.copy(aValue);
  }

  @NotNull
  private static CSlotDoubleArray fromObject(@Nullable Object aValue) {
    // Only an exact double[] matches; a Double[] or float[] falls through to a null-valued slot.
    if (aValue instanceof double[] val) {
      return new CSlotDoubleArray(val);
    }
    if (aValue instanceof String str) {
      return fromString(str);
    }
    if (aValue instanceof List<?> val) {
      return fromList(val);
    }
    return new CSlotDoubleArray();
  }

  @NotNull
  private static CSlotDoubleArray fromList(@NotNull List<?> aList) {
    double[] array = CUtilDoubleArray.fromList(aList);
    return new CSlotDoubleArray(array);
  }

  @NotNull
  private static CSlotDoubleArray fromStream(@NotNull DataInput aStream) throws IOException {
    double[] array = CUtilDoubleArray.fromStream(aStream);
    return new CSlotDoubleArray(array);
  }

  @NotNull
  private static CSlotDoubleArray fromString(@Nullable String aValue) {
    double[] value = CUtilDoubleArray.fromString(aValue);
    return new CSlotDoubleArray(value);
  }

  @Override
  @Nullable
  public ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }

  @Override
  @Nullable
  public ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // Anything other than a CJsonArray, including null or a plain List, returns null here, whereas
    // fromObject would build a slot. The array is sized from arr.size() and filled in getChildren
    // order, with 0 as the second argument to each conversion.
    if ((aValue instanceof CJsonArray arr)) {
      double[] values = new double[arr.size()];
      int i = 0;
      for (Object child : arr.getChildren()) {
        double j = CUtilDouble.fromObject(child, 0);
        values[i] = j;
        i++;
      }
      return new CSlotDoubleArray(values);
    }
    return null;
  }

  @Override
  public boolean equals(@Nullable Object aObj) {
    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }
    if (getClass() != aObj.getClass()) {
      return false;
    }
    CSlotDoubleArray other = (CSlotDoubleArray) aObj;
    return CUtilDoubleArray.isEqual(mValue, other.mValue);
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return double[].class;
  }

  @Override
  @NotNull
  public ISlot copy() {
    // A new instance is built here instead of returning this, because the array, unlike a boxed
    // double, can be changed.
    double[] value = CUtilDoubleArray.copy(mValue);
    return new CSlotDoubleArray(value);
  }

  @Override
  @NotNull
  public CSlotType getType() {
    return CCommonSlotType.DOUBLE_ARRAY;
  }

  @Override
  @Nullable
  public Object getValue() {
    // Returns the stored array itself, or null.
    return mValue;
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode gives 0 for a null array.
    return Arrays.hashCode(mValue);
  }

  @Override
  public boolean isContentEqualTo(@Nullable Object aValue) {
    // Identity covers the case where both are null, which returns true.
    if (mValue == aValue) {
      return true;
    }
    // Only a double[] can match: a null slot never equals a non-null value, and a List holding the
    // same numbers returns false.
    if ((mValue != null) && (aValue != null) && (aValue instanceof double[] array)) {
      return CUtilDoubleArray.isEqual(mValue, array);
    }
    return false;
  }

  @Override
  @Nullable
  public ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
    if (getType().equals(aType)) {
      return fromStream(aStream);
    }
    return null;
  }

  @Override
  public void toStream(@NotNull DataOutput aStream) throws IOException {
    CUtilDoubleArray.toStream(aStream, mValue);
  }

  @Override
  @NotNull
  public String toString() {
    // Both string forms use a comma separator and differ only in the third argument, 1000 here
    // versus 0 in valueToString.
    return CUtilDoubleArray.toString(mValue, ',', 1000);
  }

  @Override
  @NotNull
  public String valueToString() {
    return CUtilDoubleArray.toString(mValue, ',', 0);
  }

  @Nullable
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
    // Both null and empty arrays give null, so an empty array does not survive a JSON round trip:
    // {} becomes null, and fromJson(null) returns null rather than an empty-array slot.
    if ((mValue != null) && (mValue.length > 0)) {
      CJsonArray arr = new CJsonArray();
      for (double i : mValue) {
        arr.add(i);
      }
      return arr;
    }
    return null;
  }

}
