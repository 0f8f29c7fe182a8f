/*
 * Describes a notification that a file has been downloaded and saved, carried in seven slots:
 * path, hash, a nested file-entry record, bytes, an untyped file object, and a result code with
 * its text. create() yields an empty record with this type's ID. Each setter wraps its value via
 * CSlotFactoryHelper in the slot type that its getter's cast expects and adds it under a numeric
 * key. Each getter returns the caller's default only when its slot is missing; a slot that is
 * present but holds an unexpected type fails the cast.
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

public final class CRecordFileStoreNotifyFileDownloaded implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("b39ebcec-07f7-4442-a448-6cf6229bbcf2");
  public static final String NAME = "FileStoreNotifyFileDownloaded";
  public static final String DESCRIPTION = "Notification: A file has been downloaded and saved into the indexed directory.";
  /**
   * Keys run from "1" to "7", each used by exactly one getter and one setter below, so a new field
   * needs a key not yet taken.
   */
  public static final String SLOT_BYTES = "4";
  public static final String SLOT_FILE = "5";
  public static final String SLOT_FILE_ENTRY = "3";
  public static final String SLOT_HASH = "2";
  public static final String SLOT_PATH = "1";
  public static final String SLOT_RESULT_CODE = "6";
  public static final String SLOT_RESULT_TEXT = "7";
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
   * The only getter without a cast: the value comes back as whatever object setFile stored, and
   * the caller must know its type.
   */
  public static Object getFile(@NotNull final CRecord aRecord, final Object aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_FILE);
    if (slot == null) {
      return aDefault;
    }
    return slot.getValue();
  }

  /**
   * Returns the nested record stored by setFileEntry; the cast fails if the slot holds anything
   * other than a CRecord.
   */
  public static CRecord getFileEntry(@NotNull final CRecord aRecord, final CRecord aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_FILE_ENTRY);
    if (slot == null) {
      return aDefault;
    }
    return (CRecord) slot.getValue();
  }

  public static String getHash(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_HASH);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getPath(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_PATH);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * The value is cast to Integer and unboxed, so a slot holding null throws NullPointerException
   * rather than returning aDefault, which covers only a missing slot.
   */
  public static int getResultCode(@NotNull final CRecord aRecord, final int aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_RESULT_CODE);
    if (slot == null) {
      return aDefault;
    }
    return (Integer) slot.getValue();
  }

  /**
   * Code and text sit in separate slots, so either may be set without the other, and each falls
   * back to its own default.
   */
  public static String getResultText(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_RESULT_TEXT);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setBytes(@NotNull final CRecord aRecord, final byte[] aValue) throws CException {
    final ISlot slot;
    // BYTE_ARRAY pairs with the byte[] cast in getBytes.
    slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
    aRecord.addSlot(SLOT_BYTES, slot);
  }

  public static void setFile(@NotNull final CRecord aRecord, final Object aValue) throws CException {
    final ISlot slot;
    // OBJECT lets setFile accept a value of any type, which is why getFile returns it uncast.
    slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
    aRecord.addSlot(SLOT_FILE, slot);
  }

  public static void setFileEntry(@NotNull final CRecord aRecord, final CRecord aValue) throws
                                                                                               CException {
    final ISlot slot;
    // RECORD stores a nested CRecord, read back by getFileEntry with a CRecord cast.
    slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
    aRecord.addSlot(SLOT_FILE_ENTRY, slot);
  }

  public static void setHash(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot;
    slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_HASH, slot);
  }

  public static void setPath(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot;
    slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PATH, slot);
  }

  public static void setResultCode(@NotNull final CRecord aRecord, final int aValue) throws
                                                                                            CException {
    final ISlot slot;
    // INT pairs with the Integer cast in getResultCode.
    slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
    aRecord.addSlot(SLOT_RESULT_CODE, slot);
  }

  public static void setResultText(@NotNull final CRecord aRecord, final String aValue) throws
                                                                                               CException {
    final ISlot slot;
    slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_RESULT_TEXT, slot);
  }
}
