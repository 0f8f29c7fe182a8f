/*
 * Defines a record type that carries the text of a jar list file found in the incoming directory.
 * create builds an empty record tagged with ID. setFileContent stores the text as a string slot
 * under key "1", and getFileContent reads it back. When the slot is absent, getFileContent returns
 * the caller's default instead.
 */
package de.renmevio.nyssr.impl.software.updater.net.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordSoftwareUpdateIncomingJarList implements IGeneratedRecord {

  /**
   * Built once from a fixed string and stamped on every record that create returns, so all records
   * of this type share the same identifier.
   */
  public static final IId ID = CIdFactory.fromObject("IncomingJarList");

  public static final String NAME = "SoftwareUpdateIncomingJarList";

  public static final String DESCRIPTION =
      "The user copied a jar list file into the monitored incoming directory.";

  // --------------------------------------------------------------------------------------------
  // --- Slots
  // --------------------------------------------------------------------------------------------
  /** File Content: The content of the file. */
  public static final String SLOT_FILE_CONTENT = "1";

  // --------------------------------------------------------------------------------------------
  // --- Namespaces
  // --------------------------------------------------------------------------------------------

  public static final String[] NAMESPACES = {};

  // --------------------------------------------------------------------------------------------
  // --- Nano services
  // --------------------------------------------------------------------------------------------

  public static final boolean IS_NANO_SERVICE = false;

  // --------------------------------------------------------------------------------------------
  // --- Create method
  // --------------------------------------------------------------------------------------------
  public static @NotNull CRecord create() {
    // The new record has no slots yet, so getFileContent returns the default until setFileContent
    // has been called.
    return new CRecord(ID);
  }

  // --------------------------------------------------------------------------------------------
  // --- Slot methods
  // --------------------------------------------------------------------------------------------

  // --- File Content: The content of the file. ---
  public static String getFileContent(@NotNull CRecord aRecord, String aDefault) {
    ISlot            slot   = aRecord.getSlot(SLOT_FILE_CONTENT);
    // A missing slot gives aDefault rather than null or an error. For example, a fresh record from
    // create() read with default "" yields "".
    if (slot == null) {
      return aDefault;
    }
    // The cast relies on the slot having been written by setFileContent, which always uses the
    // STRING slot type.
    return (String) slot.getValue();
  }

  public static void setFileContent(@NotNull CRecord aRecord, String aValue) throws CException {
    // Using the STRING type keeps the getter's cast valid. A CException from the factory
    // propagates to the caller before the record is touched.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_FILE_CONTENT, slot);
  }
}
