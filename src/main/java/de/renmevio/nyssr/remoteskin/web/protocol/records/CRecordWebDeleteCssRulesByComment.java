/*
 * Defines a record holding one string, a comment, under key "1". create() returns an empty CRecord
 * with ID, and setComment stores the value as a STRING slot. getComment returns the value, or the
 * default when the slot is absent. Per DESCRIPTION the comment selects which CSS rules to delete,
 * but no matching happens in this class.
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

public final class CRecordWebDeleteCssRulesByComment implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("315a5bff-dd4d-4e65-87e2-b6133da433fe");

  public static final String NAME = "WebDeleteCssRulesByComment";

  public static final String DESCRIPTION = "Delete CSS rules by comment.";

  public static final String SLOT_COMMENT = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * Only a missing slot yields aDefault; a slot of another type would throw ClassCastException at
   * the cast.
   */
  public static String getComment(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_COMMENT);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setComment(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_COMMENT, slot);
  }
}
