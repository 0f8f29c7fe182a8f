/*
 * Wraps one immutable boxed float as a slot, and the same class also acts as the factory for the
 * FLOAT slot type. Input that is a Float, a String, or a List (whose first element is used) is
 * converted by the private static fromObject, and anything else becomes 0.0f. The typed entry
 * points fromObject and readSlot return null when asked for another type. toStream writes the
 * 4-byte value that fromStream reads back with readFloat.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilFloat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotFloat implements ISlot, ISingleSlotTypeFactory {

  /**
   * Never null, since null input becomes 0f; because the field is final and Float is immutable,
   * copy returns this.
   */
  @NotNull private final Float mValue;

  CSlotFloat() {
    mValue = 0f;
  }

  private CSlotFloat(float aValue) {
    mValue = Float.valueOf(aValue);
  }

  /**
   * A null argument becomes 0f, the same value as the no-argument constructor.
   */
  private CSlotFloat(@Nullable Float aValue) {
    if (aValue == null) {
      mValue = Float.valueOf(0f);
    } else {
      mValue = aValue;
    }
  }

  @NotNull
  private static CSlotFloat fromObject(@Nullable Object aValue) {
    // Only an exact Float is kept: a Double 1.5 or an Integer 2 is not narrowed or converted and
    // yields 0.0f.
    if (aValue instanceof Float val) {
      return new CSlotFloat(val);
    }
    if (aValue instanceof String str) {
      return fromString(str);
    }
    // Uses the first element recursively, so ["3.5"] is parsed from the string and an empty list
    // gives 0.0f.
    if (aValue instanceof List<?> val) {
      return fromList(val);
    }
    return new CSlotFloat();
  }

  @NotNull
  private static CSlotFloat fromList(@NotNull List<?> aValue) {
    CSlotFloat result;
    if (aValue.isEmpty()) {
      result = new CSlotFloat();
    } else {
      Object object = aValue.get(0);
      result = fromObject(object);
    }
    return result;
  }

  @NotNull
  private static CSlotFloat fromStream(@NotNull DataInput aStream) throws IOException {
    float value = aStream.readFloat();
    return new CSlotFloat(value);
  }

  @NotNull
  private static CSlotFloat fromString(@NotNull String aValue) {
    float value = CUtilFloat.fromString(aValue);
    return new CSlotFloat(value);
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
  @NotNull
  public ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // Unlike the double slot, no fallback argument is passed to the conversion, and the type is
    // not checked.
    float value = CUtilFloat.fromObject(aValue);
    return new CSlotFloat(value);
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
    CSlotFloat other = (CSlotFloat) aObj;
    // Bit comparison treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which matches
    // Float.hashCode.
    return Float.floatToIntBits(mValue) == Float.floatToIntBits(other.mValue);
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return Float.class;
  }

  @Override
  @NotNull
  public ISlot copy() {
    return this;
  }

  @Override
  @NotNull
  public CSlotType getType() {
    return CCommonSlotType.FLOAT;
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
    // Float.equals makes a Double 1.0 unequal to 1.0f, and null gives false.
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
    // Unboxes and writes 4 bytes; the frame written by the slot factory therefore records a length
    // of 4.
    aStream.writeFloat(mValue);
  }

  @Override
  @NotNull
  public String toString() {
    return Float.toString(mValue);
  }

  @Override
  @NotNull
  public String valueToString() {
    return Float.toString(mValue);
  }

  @NotNull
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
    // Returns the boxed Float itself, without using the binaries map.
    return mValue;
  }

}
