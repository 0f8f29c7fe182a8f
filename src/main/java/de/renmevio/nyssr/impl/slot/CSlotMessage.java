/*
 * Wraps a nullable CMessage so that a whole message can be carried as a slot value, and acts as
 * the factory for MESSAGE slots. fromObject accepts only null or a CMessage. fromJson and toJson
 * hand the work to CJsonMessageUtil together with a shared byte-array store. The binary form is a
 * presence byte followed by the message's own stream format, so readSlot must read data written by
 * toStream, because it consumes that byte before calling CMessage.fromStream.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.impl.util.CJsonMessageUtil;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CSlotMessage implements ISlot, ISingleSlotTypeFactory {

  private final CMessage mValue;

  public CSlotMessage() {
    mValue = null;
  }

  private CSlotMessage(final CMessage aValue) {
    mValue = aValue;
  }

  @Override
  public ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    CSlotMessage result = null;
    if (getType().equals(aType)) {
      // A null value gives an empty slot, while strings, lists and every other type leave result
      // null, so no slot is returned.
      if (aValue == null) {
        result = new CSlotMessage();
      } else if (aValue instanceof CMessage) {
        result = new CSlotMessage((CMessage) aValue);
      } else if (aValue instanceof String) {
        // not supported, no slot is created
      } else if (aValue instanceof List<?>) {
        // not supported, no slot is created
      }
    }
    return result;
  }

  @Override
  public @Nullable ISlot fromJson(
      final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // The byte-array store is passed on to CJsonMessageUtil; when it yields no message, no slot is
    // returned rather than an empty one.
    final CMessage message = CJsonMessageUtil.fromJson(aValue, aByteArrayStore);
    if (message != null) {
      return new CSlotMessage(message);
    }
    return null;
  }

  @Override
  public boolean equals(final Object aObj) {
    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }
    if (getClass() != aObj.getClass()) {
      return false;
    }
    final CSlotMessage other = (CSlotMessage) aObj;
    if (mValue == null) {
      return other.mValue == null;
    }
    return mValue.equals(other.mValue);
  }

  @Override
  @NotNull
  public Class<?> getClassOfProducedObject() {
    return CMessage.class;
  }

  @Override
  public @NotNull ISlot copy() {
    if (mValue != null) {
      // Builds a new CMessage from the current one through its constructor, so the copy does not
      // hold the same message instance.
      final CMessage msg = new CMessage(mValue);
      return new CSlotMessage(msg);
    }
    return new CSlotMessage();
  }

  @Override
  @NotNull
  public CSlotType getType() {
    return CCommonSlotType.MESSAGE;
  }

  @Override
  public Object getValue() {
    return mValue;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Same formula as Objects.hash with one field: 31 plus the message hash, or 31 for an empty
    // slot.
    result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
    return result;
  }

  @Override
  public boolean isContentEqualTo(final Object aValue) {
    // Compares against the bare CMessage; a null argument matches only an empty slot, and an empty
    // slot matches nothing else.
    if (aValue == null) {
      return mValue == null;
    }
    if (mValue != null) {
      return mValue.equals(aValue);
    }
    return false;
  }

  @Override
  public ISlot readSlot(@NotNull final DataInput aStream, @NotNull final CSlotType aType)
      throws IOException {
    CSlotMessage result = null;
    if (getType().equals(aType)) {
      // Zero means no message; any other byte value is taken as present.
      final byte exist = aStream.readByte();
      if (exist == 0) {
        result = new CSlotMessage();
      } else {
        final CMessage value = CMessage.fromStream(aStream);
        result = new CSlotMessage(value);
      }
    }
    return result;
  }

  @Override
  public void toStream(@NotNull final DataOutput aStream) throws IOException {
    if (mValue == null) {
      aStream.writeByte(0);
    } else {
      aStream.writeByte(1);
      mValue.toStream(aStream);
    }
  }

  @Override
  @NotNull
  public String toString() {
    if (mValue == null) {
      return "null";
    }
    return mValue.toString();
  }

  @Override
  @NotNull
  public String valueToString() {
    // A message has no plain value string, so this always throws; toString hands off to CMessage
    // instead.
    throw new UnsupportedOperationException();
  }

  @Override
  public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aByteArrayStore) {
    if (mValue != null) {
      return CJsonMessageUtil.toJson(mValue, aByteArrayStore);
    }
    return null;
  }
}
