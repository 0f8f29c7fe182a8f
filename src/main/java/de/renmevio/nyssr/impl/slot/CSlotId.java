/*
 * Holds an optional IId as a slot value and also acts as the factory for ID slots. An IId input is
 * stored by reference, a String goes through CIdFactory.fromObject, and a List contributes only
 * its first element. Other inputs give a slot with a null id. Stream input and output go through
 * CIdFactory, and the JSON form is the id's valueToString string. Since the reference is final and
 * never copied, copy() returns this.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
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

final class CSlotId implements ISlot, ISingleSlotTypeFactory
{
  private final @Nullable IId mValue;

  CSlotId()
  {
    mValue = null;
  }

  /**
   * Stores the given reference as is, without copying; null is allowed and means no id.
   */
  private CSlotId(final @Nullable IId aValue)
  {
    mValue = aValue;
  }

  private static @NotNull CSlotId fromObject(final @Nullable Object aValue)
  {
    if (aValue instanceof IId) {
      return new CSlotId((IId) aValue);
    }
    else if (aValue instanceof String) {
      return fromString((String) aValue);
    }
    else if (aValue instanceof List) {
      return fromList((List<?>) aValue);
    }
    return new CSlotId();
  }

  /**
   * Only the first element is used, and it is dispatched again through fromObject. For example,
   * [id1, id2] gives a slot holding id1, and a nested list as the first element recurses. An empty
   * list gives a null id.
   */
  private static @NotNull CSlotId fromList(final @NotNull List<?> aValue)
  {
    final CSlotId result;
    if (aValue.isEmpty()) {
      result = new CSlotId();
    }
    else {
      final Object object = aValue.get(0);
      result = fromObject(object);
    }
    return result;
  }

  private static @NotNull CSlotId fromStream(final @NotNull DataInput aStream) throws IOException
  {
    final IId value = CIdFactory.fromStream(aStream, true);
    return new CSlotId(value);
  }

  private static @NotNull CSlotId fromString(final @NotNull String aValue)
  {
    final IId value = CIdFactory.fromObject(aValue);
    return new CSlotId(value);
  }

  @Override
  public @Nullable ISlot fromObject(final @NotNull CSlotType aType, final @Nullable Object aValue)
  {
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }

  /**
   * Unlike the typed fromObject and readSlot, this never returns null. Any input, including null,
   * gives a slot holding whatever CIdFactory.fromObject returns.
   */
  @Override
  public @NotNull ISlot fromJson(final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore)
  {
    final IId id = CIdFactory.fromObject(aValue);
    return new CSlotId(id);
  }

  @Override
  public boolean equals(final @Nullable Object aObj)
  {
    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }
    if (getClass() != aObj.getClass()) {
      return false;
    }
    final CSlotId other = (CSlotId) aObj;
    return Objects.equals(mValue, other.mValue);
  }

  @Override
  public @NotNull Class<?> getClassOfProducedObject()
  {
    return IId.class;
  }

  @Override
  public @NotNull ISlot copy()
  {
    return this;
  }

  @Override
  public @NotNull CSlotType getType()
  {
    return CCommonSlotType.ID;
  }

  @Override
  public @Nullable Object getValue()
  {
    return mValue;
  }

  @Override
  public int hashCode()
  {
    return Objects.hashCode(mValue);
  }

  @Override
  public boolean isContentEqualTo(final @Nullable Object aValue)
  {
    // Compares against the raw value with Objects.equals, so a slot with a null id matches a null
    // argument.
    return Objects.equals(mValue, aValue);
  }

  @Override
  public @Nullable ISlot readSlot(final @NotNull DataInput aStream, final @NotNull CSlotType aType) throws IOException
  {
    if (getType().equals(aType)) {
      return fromStream(aStream);
    } else {
      return null;
    }
  }

  @Override
  public void toStream(final @NotNull DataOutput aStream) throws IOException
  {
    CIdFactory.toStream(aStream, mValue);
  }

  @Override
  public @NotNull String toString()
  {
    // A slot with a null id renders as the text "null" here and in valueToString.
    if (mValue == null) {
      return "null";
    } else {
      return mValue.toString();
    }
  }

  @Override
  public @NotNull String valueToString()
  {
    if (mValue == null) {
      return "null";
    } else {
      return mValue.valueToString();
    }
  }

  @Override
  public @Unmodifiable @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries)
  {
    // The JSON form is the id's valueToString string, and a null id gives null. fromJson reads the
    // string back through CIdFactory.fromObject, the same call fromString uses.
    return mValue == null ? null : mValue.valueToString();
  }
}
