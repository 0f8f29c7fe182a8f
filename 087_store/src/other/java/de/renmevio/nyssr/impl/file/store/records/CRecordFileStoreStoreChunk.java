/*
 * Holds the fields for storing a chunk of a file into a file store: the chunk's bytes, the
 * position in the file where they go, and a hash string. create() returns an empty record carrying
 * ID. Each setter wraps its value in a slot of the matching common type and adds it under a fixed
 * key, and the getters read those keys back, returning the caller's default only when a slot is
 * missing. Unlike the get-chunk record there is no length slot; the amount of data is the length
 * of the byte array.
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

public final class CRecordFileStoreStoreChunk implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("def6693e-5729-44a5-9532-dc5b872375d5");
  public static final String NAME = "FileStoreStoreChunk";
  public static final String DESCRIPTION = "Store a file chunk into a network file store.";
  public static final String SLOT_BYTES = "bytes";
  /**
   * Uses the same key "pos" and the same long type as the chunk position of the get-chunk record,
   * though the constant is named differently.
   */
  public static final String SLOT_FILE_POSITION = "pos";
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
   * The value is cast to Long and unboxed, so a null value throws NullPointerException and an
   * Integer fails the cast; aDefault covers only an absent slot.
   */
  public static long getFilePosition(@NotNull final CRecord aRecord, final long aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_FILE_POSITION);
    if (slot == null) {
      return aDefault;
    }
    return (Long) slot.getValue();
  }

  /**
   * Returns the stored hash string, or aDefault when the record has no hash slot.
   */
  public static String getHash(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_HASH);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setBytes(@NotNull final CRecord aRecord, final byte[] aValue) throws
                                                                                          CException {
    final ISlot slot;
    // BYTE_ARRAY pairs with the byte[] cast in getBytes.
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.BYTE_ARRAY,
      aValue);
    aRecord.addSlot(SLOT_BYTES, slot);
  }

  public static void setFilePosition(@NotNull final CRecord aRecord, final long aValue) throws
                                                                                               CException {
    final ISlot slot;
    // LONG pairs with the Long cast in getFilePosition, so positions beyond the int range are
    // kept.
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.LONG,
      aValue);
    aRecord.addSlot(SLOT_FILE_POSITION, slot);
  }

  public static void setHash(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot;
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.STRING,
      aValue);
    aRecord.addSlot(SLOT_HASH, slot);
  }
}
