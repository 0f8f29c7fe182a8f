/*
 * Defines a record that carries a list of CSS rule strings under key "1". create() makes an empty
 * CRecord stamped with ID, and setRules stores the array as a STRING_ARRAY slot. getRules reads
 * the array back and falls back to the caller's default when the slot is missing.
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

public final class CRecordWebAddCssRules implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("51edace1-64d5-4471-a6b7-0ea0f8c0a9b0");

  public static final String NAME = "WebAddCssRules";

  public static final String DESCRIPTION = "Add some CSS rules.";

  public static final String SLOT_RULES = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * A stored null array comes back as null rather than aDefault, since only a missing slot
   * triggers the fallback.
   */
  public static String[] getRules(@NotNull CRecord aRecord, String[] aDefault) {
    var slot = aRecord.getSlot(SLOT_RULES);
    if (slot == null) {
      return aDefault;
    }
    return (String[]) slot.getValue();
  }

  public static void setRules(@NotNull CRecord aRecord, String[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_RULES, slot);
  }
}
