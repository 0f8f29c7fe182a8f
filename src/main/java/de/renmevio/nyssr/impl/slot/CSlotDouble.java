/*
 * Wraps one immutable boxed double as a slot, and the same class also acts as the factory for the
 * DOUBLE slot type. Input that is a Double, a String, or a List (whose first element is used) is
 * converted by the private static fromObject, and any other input yields 0.0. The public
 * fromObject and readSlot first check the requested type and return null on a mismatch. toStream
 * writes the raw 8-byte value that fromStream reads back, so the two must stay paired.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilDouble;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotDouble implements ISlot, ISingleSlotTypeFactory {

  /**
   * Never null, because every constructor puts 0 in place of a missing value; since the field is
   * final and Double is immutable, copy can return this.
   */
  @NotNull private final Double mValue;

  /**
   * The only non-private constructor; its 0.0 value is also what unconvertible input turns into.
   */
  CSlotDouble() {
    mValue = 0d;
  }

  private CSlotDouble(double aValue) {
    mValue = Double.valueOf(aValue);
  }

  private CSlotDouble(@Nullable Double aValue) {
    if (aValue == null) {
      mValue = Double.valueOf(0);
    } else {
      mValue = aValue;
    }
  }

  @NotNull
  private static CSlotDouble fromObject(@Nullable Object aValue) {
    // Only an exact Double is taken as is: an Integer 5 or a Float 1.5f is not widened and falls
    // through to 0.0.
    if (aValue instanceof Double val) {
      return new CSlotDouble(val);
    }
    if (aValue instanceof String str) {
      return fromString(str);
    }
    // Recurses on the first element only, so ["2.5", "9"] parses "2.5", [[3.0]] recurses twice to
    // 3.0, and an empty list gives 0.0.
    if (aValue instanceof List<?> val) {
      return fromList(val);
    }
    return new CSlotDouble();
  }

  @NotNull
  private static CSlotDouble fromList(@NotNull List<?> aValue) {
    CSlotDouble result;
    if (aValue.isEmpty()) {
      result = new CSlotDouble();
    } else {
      Object object = aValue.get(0);
      result = fromObject(object);
    }
    return result;
  }

  @NotNull
  private static CSlotDouble fromStream(@NotNull DataInput aStream) throws IOException {
    double value = aStream.readDouble();
    return new CSlotDouble(value);
  }

  @NotNull
  private static CSlotDouble fromString(@NotNull String aValue) {
    double value = CUtilDouble.fromString(aValue);
    return new CSlotDouble(value);
  }

  @Override
  @Nullable
  public ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
    // A type other than DOUBLE returns null instead of throwing, so the caller sees that this
    // factory does not apply.
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }

  @Override
  @NotNull
  public ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // Unlike fromObject, there is no type check here, and 0 is passed as the second argument of
    // the conversion.
    double value = CUtilDouble.fromObject(aValue, 0);
    return new CSlotDouble(value);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    CSlotDouble other = (CSlotDouble) obj;
    // Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, which agrees with
    // Double.hashCode used below.
    return Double.doubleToLongBits(mValue) == Double.doubleToLongBits(other.mValue);
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return Double.class;
  }

  @Override
  @NotNull
  public ISlot copy() {
    return this;
  }

  @Override
  @NotNull
  public CSlotType getType() {
    return CCommonSlotType.DOUBLE;
  }

  @Override
  @NotNull
  public Object getValue() {
    return mValue;
  }

  @Override
  public int hashCode() {
    return mValue.hashCode();
  }

  @Override
  public boolean isContentEqualTo(@Nullable Object aValue) {
    // Uses Double.equals, so a Float 1.0f or an Integer 1 is not content-equal to 1.0, and null
    // gives false.
    return mValue.equals(aValue);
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
    // Unboxes and writes exactly 8 bytes, which fromStream reads back with readDouble.
    aStream.writeDouble(mValue);
  }

  @Override
  @NotNull
  public String toString() {
    return Double.toString(mValue);
  }

  @Override
  @NotNull
  public String valueToString() {
    return Double.toString(mValue);
  }

  @NotNull
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
    // Returns the boxed Double itself; the binaries map is not used for this type.
    return mValue;
  }

}
