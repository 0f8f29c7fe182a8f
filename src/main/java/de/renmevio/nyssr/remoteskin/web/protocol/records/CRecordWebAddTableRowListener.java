/*
 * Defines a record with a single string field, an id under key "1". create() gives an empty
 * CRecord stamped with ID, and setId stores the id as a STRING slot. getId returns the id, or the
 * caller's default when the slot is absent. Per DESCRIPTION, the id names a table row whose clicks
 * are reported with a separate message.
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

public final class CRecordWebAddTableRowListener implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("9e65346d-7510-4c78-9464-ee6738582a2c");

  public static final String NAME = "WebAddTableRowListener";

  public static final String DESCRIPTION = "Adds a listener to a table row. When the table row is clicked, the data of the row is sent with the message WEB_NOTIFY_TABLE_ROW_CLICKED.";

  public static final String SLOT_ID = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * A missing slot is the only case that returns aDefault; a null stored value comes back as null.
   */
  public static String getId(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_ID);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ID, slot);
  }
}
