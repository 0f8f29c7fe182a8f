/*
 * Stores a primitive long as a slot value and serves as the factory for LONG slots. Because the
 * field is primitive there is no empty state: a null, an unrecognised type or an empty list all
 * become 0. Inputs go through the private static fromObject, which dispatches on the runtime type
 * and recurses into the first list element. The stream form is a single writeLong that is read
 * back with readLong.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilLong;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotLong implements ISlot, ISingleSlotTypeFactory {
  private final long mValue;

  CSlotLong() {
    mValue = 0L;
  }

  /**
   * The long and Long constructors are overloads; calls with a primitive argument pick this one
   * and avoid boxing.
   */
  private CSlotLong(final long aValue) {
    mValue = aValue;
  }

  /**
   * A null Long becomes 0, the same value an empty slot holds.
   */
  private CSlotLong(final Long aValue) {
    if (aValue == null) {
      mValue = 0L;
    } else {
      mValue = aValue;
    }
  }

  /**
   * Private static overload of the public factory method that dispatches on runtime type: a Long
   * is unboxed, a String goes through CUtilLong.fromString, and a list holding a String recurses
   * down to the string case.
   */
  @NotNull
  private static CSlotLong fromObject(@Nullable final Object aValue) {
    if (aValue instanceof Long) {
      return new CSlotLong((Long) aValue);
    }
    if (aValue instanceof String) {
      return fromString((String) aValue);
    }
    if (aValue instanceof List<?>) {
      return fromList((List<?>) aValue);
    }
    return new CSlotLong();
  }

  /**
   * An empty list gives 0; otherwise only the first element counts, and a nested list is unwrapped
   * recursively.
   */
  @NotNull
  private static CSlotLong fromList(@NotNull final List<?> aValue) {
    final CSlotLong result;
    if (aValue.isEmpty()) {
      result = new CSlotLong();
    } else {
      final Object object = aValue.get(0);
      result = fromObject(object);
    }
    return result;
  }

  @NotNull
  private static CSlotLong fromStream(@NotNull final DataInput aStream) throws IOException {
    final long value = aStream.readLong();
    return new CSlotLong(value);
  }

  @NotNull
  private static CSlotLong fromString(@NotNull final String aValue) {
    final long value = CUtilLong.fromString(aValue);
    return new CSlotLong(value);
  }

  @Override
  @Nullable
  public ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }

  /**
   * Unlike fromObject there is no type check here; CUtilLong.fromObject gets 0 as its fallback
   * value.
   */
  @Override
  @NotNull
  public ISlot fromJson(
      @Nullable final Object aValue, @NotNull final Map<Integer, byte[]> aByteArrayStore) {
    final long value = CUtilLong.fromObject(aValue, 0L);
    return new CSlotLong(value);
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return Long.class;
  }

  @Override
  @NotNull
  public ISlot copy() {
    return this;
  }

  @Override
  public boolean equals(@Nullable final Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }
    final CSlotLong cSlotLong = (CSlotLong) aOther;
    return mValue == cSlotLong.mValue;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mValue);
  }

  @Override
  @NotNull
  public CSlotType getType() {
    return CCommonSlotType.LONG;
  }

  @NotNull
  @Override
  public Object getValue() {
    // Autoboxes the primitive, so callers receive a Long.
    return mValue;
  }

  @Override
  public boolean isContentEqualTo(@Nullable final Object aValue) {
    // Uses boxed equality: only a Long with the same value matches, so an Integer 5 does not match
    // 5L and a null returns false.
    return Long.valueOf(mValue).equals(aValue);
  }

  public boolean isEqual(final long aValue) {
    return mValue == aValue;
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
    // Writes eight bytes, high byte first, which fromStream reads back with readLong.
    aStream.writeLong(mValue);
  }

  @Override
  @NotNull
  @Contract(value = " -> new", pure = true)
  public String toString() {
    return Long.toString(mValue);
  }

  @Override
  @NotNull
  @Contract(value = " -> new", pure = true)
  public String valueToString() {
    return Long.toString(mValue);
  }

  @Override
  @NotNull
  public Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    return mValue;
  }
}
