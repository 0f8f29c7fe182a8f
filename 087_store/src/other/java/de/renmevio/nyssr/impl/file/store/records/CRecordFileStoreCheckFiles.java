/*
 * Reads and writes two slots of a CRecord: a string array of dirty file paths and an array of
 * nested file records. create() builds an empty record carrying ID. Each setter wraps its value in
 * a typed slot and adds it under a fixed key, and the matching getter reads that key back,
 * returning the caller's default when no slot is there.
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

public final class CRecordFileStoreCheckFiles implements IGeneratedRecord {
  /**
   * Passed to the CRecord constructor in create(), so every record built here carries this
   * identifier.
   */
  public static final IId ID = CIdFactory.fromObject("97d776b7-c3d7-4c4f-9ec7-29be36ce7d21");
  public static final String NAME = "FileStoreCheckFiles";
  public static final String DESCRIPTION = "Check if the files are up-to-date.";
  /**
   * The getter and setter of each field must use the same key, and the two keys here differ, so
   * the two fields live in separate slots.
   */
  public static final String SLOT_DIRTY_FILE_PATHS = "2";
  public static final String SLOT_FILES = "1";
  public static final String[] NAMESPACES = {
  };
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * Returns aDefault, which may be null, only when no slot exists under the key; otherwise the
   * value is cast to String[], so a slot of another type throws ClassCastException.
   */
  public static String[] getDirtyFilePaths(@NotNull final CRecord aRecord, final String[] aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_DIRTY_FILE_PATHS);
    if (slot == null) {
      return aDefault;
    }
    return (String[]) slot.getValue();
  }

  public static CRecord[] getFiles(@NotNull final CRecord aRecord, final CRecord[] aDefault) {
    final ISlot  slot = aRecord.getSlot(SLOT_FILES);
    if (slot == null) {
      return aDefault;
    }
    return (CRecord[]) slot.getValue();
  }

  public static void setDirtyFilePaths(@NotNull final CRecord aRecord,
      final String[] aValue) throws CException {
    final ISlot slot;
    // STRING_ARRAY pairs with the String[] cast in getDirtyFilePaths; storing any other slot type
    // under this key would make that getter fail.
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.STRING_ARRAY,
      aValue);
    aRecord.addSlot(SLOT_DIRTY_FILE_PATHS, slot);
  }

  public static void setFiles(@NotNull final CRecord aRecord, final CRecord[] aValue) throws
                                                                                            CException {
    final ISlot slot;
    // RECORD_ARRAY pairs with the CRecord[] cast in getFiles, so each file travels as a nested
    // record.
    slot = CSlotFactoryHelper.fromObject(
      CCommonSlotType.RECORD_ARRAY,
      aValue);
    aRecord.addSlot(SLOT_FILES, slot);
  }
}
