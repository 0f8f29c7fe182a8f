/*
 * Defines a message record with one string field, the text to show, under key "1". create()
 * returns an empty CRecord tagged with ID. setMessage wraps the text in a STRING slot and adds it.
 * getMessage reads the text back, or returns the caller's default if the slot was never set.
 */
package de.renmevio.nyssr.remoteskin.web.protocol.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordWebAlert implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("a1b4984f-7582-45ce-a292-d7e86732f4f8");

  public static final String NAME = "WebAlert";

  public static final String DESCRIPTION = "Show a message.";

  public static final String SLOT_MESSAGE = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static String getMessage(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_MESSAGE);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * If slot creation throws CException, addSlot is never reached, so the record keeps its prior
   * state.
   */
  public static void setMessage(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_MESSAGE, slot);
  }
}
