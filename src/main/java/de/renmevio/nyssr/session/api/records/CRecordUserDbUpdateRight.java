/*
 * Keeps the two fields of an update request for a right in a generic CRecord: the id of the right
 * and its new description. create tags a new record with ID. Each setter wraps a string in a
 * STRING slot under its key, and the matching getter reads that key back. A getter falls back to
 * the caller's default when the slot is absent.
 */
package de.renmevio.nyssr.session.api.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordUserDbUpdateRight implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("5bac1cec-7e53-4ee5-9384-8d0fcc6d91ee");
  public static final String NAME = "UserDbUpdateRight";
  public static final String DESCRIPTION = "Update right data.";
  /**
   * Description uses key "2" here but "10" in the right record. Copying a value between the two
   * types therefore has to go through the accessors, not the raw key.
   */
  public static final String SLOT_DESCRIPTION = "2";
  public static final String SLOT_RIGHT_ID = "1";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return  new CRecord(ID);
  }

  public static String getDescription(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getRightId(@NotNull CRecord aRecord, String aDefault) {
    // A record with no right id returns aDefault, so a caller that needs the id can pass null to
    // detect that it was never set.
    ISlot slot = aRecord.getSlot(SLOT_RIGHT_ID);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setDescription(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_DESCRIPTION, slot);
  }

  public static void setRightId(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_RIGHT_ID, slot);
  }
}
