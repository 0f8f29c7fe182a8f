/*
 * Wraps one CRecord as a RECORD slot and also acts as the factory that builds such slots from
 * objects, JSON and binary streams. A prototype made by the public constructor is asked through
 * fromObject, fromJson or readSlot, and each returns a new instance, or null when the requested
 * type or the input does not fit. The binary form is a presence flag followed by the record.
 * toStream always writes the flag as true, while fromStream turns a false flag into an empty
 * record with IId.INVALID. JSON conversion goes through CJsonRecordUtil, which needs an
 * ISlotFactory from the service registry.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.util.CJsonRecordUtil;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.slot.ISlotFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CSlotRecord implements ISlot, ISingleSlotTypeFactory {
  /**
   * Never null, because each constructor sets a record, so equals, hashCode and toString
   * dereference it without a check.
   */
  private final CRecord mValue;

  public CSlotRecord() {
    mValue = new CRecord(IId.INVALID);
  }

  private CSlotRecord(@NotNull CRecord aValue) {
    mValue = aValue;
  }

  /**
   * Only a CRecord is accepted, and it is wrapped as given. Strings, lists, null and any other
   * input give null.
   */
  private static @Nullable CSlotRecord fromObject(@Nullable Object aValue) {
    CSlotRecord result = null;
    if (aValue instanceof CRecord) {
      result = new CSlotRecord((CRecord) aValue);
    } else if (aValue instanceof String) {
      result = null;
    } else if (aValue instanceof List) {
      result = null;
    }
    return result;
  }

  @Contract("_ -> new")
  private static @NotNull CSlotRecord fromStream(@NotNull DataInput aStream) throws IOException {
    boolean exist = aStream.readBoolean();
    if (!exist) {
      return new CSlotRecord(new CRecord(IId.INVALID));
    }
    CRecord value = CRecord.fromStream(aStream);
    return new CSlotRecord(value);
  }

  @Override
  public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }

  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
    return CJsonRecordUtil.toJson(mValue, aBinaries);
  }

  @Override
  public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // The factory is looked up on each call. If no ISlotFactory is registered, or CJsonRecordUtil
    // yields no record, the result is null rather than an empty slot.
    ISlotFactory slotFactory = CServiceRegistry.getInstance().getService(ISlotFactory.class);
    if (slotFactory != null) {
      CRecord record = CJsonRecordUtil.fromJson(aValue, aByteArrayStore, slotFactory);
      if (record != null) {
        return new CSlotRecord(record);
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    CSlotRecord other = (CSlotRecord) obj;
    return mValue.equals(other.mValue);
  }

  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return CRecord.class;
  }

  /**
   * Goes through CRecord's copy constructor, so the new slot gets a new CRecord object instead of
   * holding mValue.
   */
  @Override
  public @NotNull ISlot copy() {
    CRecord rec = new CRecord(mValue);
    return new CSlotRecord(rec);
  }

  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.RECORD;
  }


  @Override
  public Object getValue() {
    return mValue;
  }


  @Override
  public int hashCode() {
    // Starting from 1 this yields 31 plus the record's hash, e.g. 36 for a record hash of 5, so
    // equal records give equal slot hashes, as equals requires.
    final int prime = 31;
    int result = 1;
    result = prime * result + mValue.hashCode();
    return result;
  }


  @Override
  public boolean isContentEqualTo(@Nullable Object aValue) {
    if (aValue == null) {
      return false;
    }
    // aValue is the bare value, as returned by getValue, not another slot; null never matches.
    return mValue.equals(aValue);
  }

  @Override
  public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
    if (getType().equals(aType)) {
      return fromStream(aStream);
    }
    return null;
  }

  @Override
  public void toStream(@NotNull DataOutput aStream) throws IOException {
    // The flag goes first because fromStream reads it before deciding whether a record follows.
    aStream.writeBoolean(true);
    mValue.toStream(aStream);
  }


  @Override
  public String toString() {
    return mValue.toString();
  }


  @Override
  public @NotNull String valueToString() {
    throw new UnsupportedOperationException();
  }
}
