/*
 * Holds a single String as a slot and acts as the factory for STRING slots built from plain
 * objects, JSON values and streams. The held text is never null, because every path that could
 * supply null stores the empty string instead. That lets equals, hashCode and isContentEqualTo
 * call methods on it directly.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilObject;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotString implements ISlot, ISingleSlotTypeFactory {
  private final @NotNull String mValue;
  CSlotString() {
    mValue = "";
  }
  private CSlotString(@Nullable final String aValue) {
    if (aValue == null) {
      mValue = "";
    } else {
      mValue = aValue;
    }
  }
  /**
   * A String is used as given, and a List contributes its first element, which is converted again
   * by this same method, so [["a"], "b"] yields "a". Any other type, or null, yields an empty
   * string.
   */
  private static @NotNull CSlotString fromObject(@Nullable final Object aValue) {
    if (aValue instanceof String) {
      return fromString((String)aValue);
    } else if (aValue instanceof List<?>) {
      return fromList((List<?>) aValue);
    }
    return new CSlotString();
  }
  private static @NotNull CSlotString fromList(final @NotNull List<?> aValue) {
    final CSlotString result;
    // An empty list gives an empty string instead of failing on get(0).
    if (aValue.isEmpty()) {
      result = new CSlotString();
    } else {
      final Object value = aValue.get(0);
      result = fromObject(value);
    }
    return result;
  }
  private static @NotNull CSlotString fromStream(@NotNull final DataInput aStream) throws IOException {
    final String value = CUtilString.fromStream(aStream);
    return new CSlotString(value);
  }
  @Contract("_ -> new")
  private static @NotNull CSlotString fromString(@NotNull final String aValue) {
    return new CSlotString(aValue);
  }
  @Override
  public @Nullable ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }
  @Override
  public @NotNull ISlot fromJson(@Nullable final Object aValue, @NotNull final Map<Integer, byte[]> aByteArrayStore) {
    // The "" passed here is the default handed to CUtilString.fromObject, and this method always
    // returns a slot, never null.
    final String value = CUtilString.fromObject(aValue, "");
    return new CSlotString(value);
  }
  @Override
  public boolean equals(@Nullable final Object aObj) {
    if (this == aObj)
      return true;
    if (aObj == null)
      return false;
    if (getClass() != aObj.getClass())
      return false;
    final CSlotString other = (CSlotString) aObj;
    return Objects.equals(mValue, other.mValue);
  }
  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return String.class;
  }
  @Override
  public @NotNull ISlot copy() {
    // Returns this instance itself; Java strings are immutable, so the shared value cannot be
    // altered through either holder.
    return this;
  }
  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.STRING;
  }
  @Override
  public @NotNull Object getValue() {
    return mValue;
  }
  @Override
  public int hashCode() {
    return mValue.hashCode();
  }
  @Override
  public boolean isContentEqualTo(@Nullable final Object aValue) {
    // String.equals is false for null and for any non-String argument, so only equal text counts.
    return mValue.equals(aValue);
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
    CUtilString.toStream(aStream, mValue);
  }
  @Override
  public @NotNull String toString() {
    return CUtilObject.toString(mValue, 1000);
  }
  @Override
  public @NotNull String valueToString() {
    return mValue;
  }
  @Override
  public @NotNull Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    return mValue;
  }
}
