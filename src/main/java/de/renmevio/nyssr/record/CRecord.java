/*
 * Holds a record: an IId plus a map from slot key to ISlot, with typed and untyped lookups,
 * reading from a DataInput, writing to a DataOutput, and text output through CRecordPrinter. Both
 * stream methods fetch the ISlotFactory from the global service registry and throw IOException
 * when none is registered. The stream layout is the ID, a positive-integer slot count, then key
 * and slot pairs, so fromStream must read fields in exactly the order toStream writes them.
 */
package de.renmevio.nyssr.record;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.slot.ISlotFactory;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A record is a list of slots. Each slot has a name and value.
 */
public final class CRecord
{
  /**
   * Initial capacity passed to the HashMap; it only presizes the table and does not limit the
   * number of slots.
   */
  private static final int HASH_TABLE_SIZE = 10;
  private static final ILogger LOG_FROM_STREAM = CLoggerFactory.getLogger("record.from.stream");
  private final HashMap<@NotNull String, @NotNull ISlot> mSlots = new HashMap<>(HASH_TABLE_SIZE);
  /**
   * Always 0 for every instance; toStream does not write it, yet it still takes part in equals and
   * hashCode.
   */
  private final byte mVersion = 0;

  public CRecord(@NotNull CRecord aTemplate)
  {
    mId = aTemplate.mId;
    // Each slot goes through copy() rather than being shared, unlike takeSlots, which puts the
    // very same slot objects into the target.
    for (final Map.Entry<@NotNull String, @NotNull ISlot> entry : aTemplate.getSlots().entrySet())
    {
      final String key = entry.getKey();
      final ISlot slot = entry.getValue();
      addSlot(key, slot.copy());
    }
  }

  public CRecord(@NotNull IId aId)
  {
    mId = aId;
  }

  @NotNull
  private IId mId;

  @NotNull
  public static CRecord fromStream(@NotNull DataInput aStream) throws IOException
  {
    final ISlotFactory sf = CServiceRegistry.getInstance().getService(ISlotFactory.class);
    if (sf == null)
      throw new IOException("No SlotFactory");

    // If the ID reads as null, the rest of the stream is left unread and a record with the invalid
    // ID and no slots is returned instead of throwing.
    final IId id = CIdFactory.fromStream(aStream, true);
    if (id == null)
    {
      LOG_FROM_STREAM.error("Record ID is null");
      return new CRecord(CIdFactory.getInvalid());
    }

    final CRecord record = new CRecord(id);
    // All size pairs are read even when the factory returns no slot, so the stream stays aligned
    // and such keys are just dropped. Example: a count of 3 where the second slot reads as null
    // yields a record with 2 slots.
    final int size = CPositiveInteger.fromStream(aStream);
    for (int i = 0; i < size; ++i)
    {
      final String key = CUtilString.fromStream(aStream);
      final ISlot slot = sf.fromStream(aStream);
      if (slot != null)
        record.addSlot(key, slot);
    }
    LOG_FROM_STREAM.debug("Record from Stream created: {}", record);
    return record;
  }

  @NotNull
  public ISlot addSlot(@NotNull String aKey, @NotNull ISlot aSlot)
  {
    // put replaces any slot already under the key, so a record never holds two slots with the same
    // key.
    mSlots.put(aKey, aSlot);
    return aSlot;
  }

  public void clearSlots()
  {
    mSlots.clear();
  }

  public boolean exist(@NotNull String aKey)
  {
    final ISlot slot = mSlots.get(aKey);
    return slot != null;
  }

  @NotNull
  public IId getId()
  {
    return mId;
  }

  public void setId(@NotNull IId aId)
  {
    mId = aId;
  }

  @Nullable
  public ISlot getSlot(@NotNull String aKey, @NotNull CSlotType aType) throws CException
  {
    final ISlot slot = mSlots.get(aKey);
    if (slot != null)
    {
      final CSlotType found = slot.getType();
      // A slot that exists with a different type raises WRONG_SLOT_TYPE, while a missing slot
      // returns null without an error.
      if (found != aType)
      {
        throw new CException(CResultCode.WRONG_SLOT_TYPE).append("The slot type is wrong")
            .append(" expected type = ").append(aType)
            .append(" found type = ").append(found);
      }
    }
    return slot;
  }

  @Nullable
  public ISlot getSlot(@NotNull String aKey)
  {
    return mSlots.get(aKey);
  }

  @NotNull
  public CSlotType getSlotType(@NotNull String aKey)
  {
    final ISlot slot = mSlots.get(aKey);
    if (slot != null)
    {
      return slot.getType();
    }
    // A missing key is reported as EMPTY rather than null, so callers can compare types without a
    // null check.
    return CCommonSlotType.EMPTY;
  }

  @NotNull
  public Map<@NotNull String, @NotNull ISlot> getSlots()
  {
    // Returns the live internal map, not a copy; changes made through it alter this record
    // directly.
    return mSlots;
  }

  @Nullable
  public Object getValue(@NotNull String aKey)
  {
    final ISlot slot = getSlot(aKey);
    if (slot != null)
      return slot.getValue();
    return null;
  }

  @Nullable
  public Object getValue(@NotNull String aKey, @NotNull CSlotType aType) throws CException
  {
    return getValue(aKey, aType, null);
  }

  @Nullable
  public Object getValue(@NotNull String aKey, @NotNull CSlotType aType, @Nullable Object aDefaultValue) throws CException
  {
    final ISlot slot = getSlot(aKey, aType);
    if (slot != null)
      return slot.getValue();
    return aDefaultValue;
  }

  @Nullable
  public Object getValue(@NotNull String aKey, @Nullable Object aDefaultValue)
  {
    final ISlot slot = getSlot(aKey);
    if (slot != null)
      return slot.getValue();
    return aDefaultValue;
  }

  public byte getVersion()
  {
    return mVersion;
  }

  @Nullable
  public ISlot removeSlot(@NotNull String aKey)
  {
    return mSlots.remove(aKey);
  }

  public void setValue(@NotNull String aKey, @NotNull CSlotType aType, @Nullable Object aValue) throws CException
  {
    // This goes through the type-checked lookup, so a key already holding a slot of another type
    // makes setValue throw and leaves that slot in place. A slot's type can only be changed with
    // removeSlot or addSlot.
    final ISlot existingSlot = getSlot(aKey, aType);
    if (existingSlot != null)
    {
      // When the stored content already equals aValue, the existing slot object is kept instead of
      // being replaced.
      if (existingSlot.isContentEqualTo(aValue))
        return;
    }

    final ISlotFactory sf = CServiceRegistry.getInstance().getService(ISlotFactory.class);
    if (sf != null)
    {
      final ISlot newSlot = sf.fromObject(aType,aValue);
      addSlot(aKey, newSlot);
    }
  }

  public void setValueSafe(@NotNull String aKey, @NotNull CSlotType aType, @Nullable Object aValue)
  {
    // Any CException from setValue, such as a type mismatch, is discarded, so the caller cannot
    // tell whether the value was stored.
    try
    {
      setValue(aKey, aType, aValue);
    }
    catch (final CException unused)
    {
    }
  }

  public int size()
  {
    return mSlots.size();
  }

  public void takeSlots(@NotNull CRecord aRecord)
  {
    for (final Map.Entry<@NotNull String, @NotNull ISlot> entry : aRecord.getSlots().entrySet())
    {
      // Slots from aRecord overwrite same-named slots here, and afterwards both records share the
      // same slot objects; aRecord keeps all its own slots.
      addSlot(entry.getKey(), entry.getValue());
    }
  }

  public void toStream(@NotNull DataOutput aStream) throws IOException
  {
    final ISlotFactory sf = CServiceRegistry.getInstance().getService(ISlotFactory.class);
    if (sf == null)
      throw new IOException("no SlotFactory");

    CIdFactory.toStream(aStream, mId);
    // The count precedes the pairs so that fromStream knows how many key and slot pairs to read.
    CPositiveInteger.toStream(aStream, mSlots.size());
    for (final Map.Entry<@NotNull String, @NotNull ISlot> entry : mSlots.entrySet())
    {
      final String key = entry.getKey();
      final ISlot value = entry.getValue();

      CUtilString.toStream(aStream, key);
      sf.toStream(aStream, value);
    }
  }

  @Override
  public String toString()
  {
    // A new printer is built on each call because CRecordPrinter keeps appending to its own
    // buffer.
    return new CRecordPrinter(this).print();
  }

  public String toShortString()
  {
    return new CRecordPrinter(this).printShort();
  }

  @Contract(pure = true)
  @NotNull
  public Collection<@NotNull String> getKeys()
  {
    // Live key view of the slot map; removing a key from it removes that slot from the record.
    return mSlots.keySet();
  }

  @Override
  public boolean equals(Object aO)
  {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    CRecord cRecord = (CRecord) aO;
    // Records are equal when IDs and versions match and both maps hold equal slots under the same
    // keys, so slot equality rests on ISlot.equals.
    return mSlots.equals(cRecord.mSlots) && mId.equals(cRecord.mId) && mVersion == cRecord.mVersion;
  }

  @Override
  public int hashCode()
  {
    // Uses the same three fields as equals, which keeps hashCode consistent with it.
    return Objects.hash(mSlots, mVersion, mId);
  }

}
