/*
 * Defines a record that carries CSS rules as a single string under key "1". create() returns an
 * empty CRecord with ID, and setRules stores the string as a STRING slot. getRules returns the
 * string, or the caller's default when the slot is absent.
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

public final class CRecordWebInsertAllCssRules implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("e9467ab7-4606-4d6f-9786-e40874b30831");

  public static final String NAME = "WebInsertAllCssRules";

  public static final String DESCRIPTION = "Insert all CSS rules.";

  public static final String SLOT_RULES = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * CRecordWebAddCssRules holds its rules as String[], but this slot holds one String, so values
   * from one record do not fit the other's accessors.
   */
  public static String getRules(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_RULES);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setRules(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_RULES, slot);
  }
}
