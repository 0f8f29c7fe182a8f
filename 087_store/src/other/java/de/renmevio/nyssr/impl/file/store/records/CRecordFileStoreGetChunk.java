/*
 * Holds the fields for getting a chunk of a file from a file store: a hash string, a chunk
 * position and length, and the chunk's bytes. create() gives an empty record with this type's ID.
 * Each setter wraps its argument in a slot of the matching common type and adds it under a fixed
 * key, and each getter reads that key back, falling back to the caller's default when the slot is
 * missing. The position is a long and the length an int, so a chunk can start past 2 GiB but
 * covers at most Integer.MAX_VALUE bytes.
 */
package de.renmevio.nyssr.impl.file.store.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordFileStoreGetChunk implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("60ff0699-bca8-400b-a997-7a1bbb8724c9");
  public static final String NAME = "FileStoreGetChunk";
  public static final String DESCRIPTION = "Get a file chunk from a network file store.";
  public static final String SLOT_BYTES = "bytes";
  public static final String SLOT_CHUNK_LENGTH = "len";
  /**
   * The keys "bytes", "pos" and "hash" are the same strings the store-chunk record uses, so both
   * record types name these slots alike.
   */
  public static final String SLOT_CHUNK_POSITION = "pos";
  public static final String SLOT_HASH = "hash";
  public static final String[] NAMESPACES = {
  };
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static byte[] getBytes(@NotNull final CRecord aRecord, final byte[] aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_BYTES);
    if (slot == null) {
      return aDefault;
    }
    return (byte[]) slot.getValue();
  }

  /**
   * The value is cast to Integer and unboxed, so a slot of another type throws ClassCastException
   * and a slot holding null throws NullPointerException; aDefault is used only when the slot
   * itself is absent.
   */
  public static int getChunkLength(@NotNull final CRecord aRecord, final int aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_CHUNK_LENGTH);
    if (slot == null) {
      return aDefault;
    }
    return (Integer) slot.getValue();
  }

  /**
   * Same pattern with Long: an Integer stored under this key is not widened and fails the cast,
   * which is why setChunkPosition uses the LONG slot type.
   */
  public static long getChunkPosition(@NotNull final CRecord aRecord, final long aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_CHUNK_POSITION);
    if (slot == null) {
      return aDefault;
    }
    return (Long) slot.getValue();
  }

  /**
   * Returns the stored hash string as is, or aDefault when no hash slot exists.
   */
  public static String getHash(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_HASH);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setBytes(@NotNull final CRecord aRecord, final byte[] aValue) throws CException {
    final ISlot slot;
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.BYTE_ARRAY,
      aValue);
    aRecord.addSlot(SLOT_BYTES, slot);
  }

  public static void setChunkLength(@NotNull final CRecord aRecord, final int aValue) throws
                                                                                             CException {
    final ISlot slot;
    // INT pairs with the Integer cast in getChunkLength; a different slot type here would break
    // that getter.
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.INT,
      aValue);
    aRecord.addSlot(SLOT_CHUNK_LENGTH, slot);
  }

  public static void setChunkPosition(@NotNull final CRecord aRecord, final long aValue) throws
                                                                                              CException {
    final ISlot slot;
    // LONG pairs with the Long cast in getChunkPosition.
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.LONG,
      aValue);
    aRecord.addSlot(SLOT_CHUNK_POSITION, slot);
  }

  public static void setHash(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot;
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.STRING,
      aValue);
    aRecord.addSlot(SLOT_HASH, slot);
  }
}
