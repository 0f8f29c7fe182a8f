package de.renmevio.nyssr.remoteskin.model.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * SLOT:  json (String) .
 *
 * Apply attribute changes to widgets. .
 */
public final class CRecordRemoteSkinApplyAttributes implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("a6d7f7d9-20a1-43b1-945a-475e2ab099f8");
  public static final String NAME = "RemoteSkinApplyAttributes";
  public static final String DESCRIPTION = "Apply attribute changes to widgets.";

  // SLOT 'json'
  public static final String SLOT_JSON = "json";

  // Directories
  public static final String[] NAMESPACES = {
  };

  // This Record represents a NANO_SERVICE_RECORD?
  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Extended record creation method.
   *
   * @return Empty extended Record instance with SLOT definitions.
   */
  @NotNull
  public static CRecord create() {
    // The new record carries only the ID; the json slot appears once setJson adds it.
    return new CRecord(ID);
  }

  /**
   * Get attribute value.
   */
  public static String getJson(@NotNull CRecord aRecord, String aDefault) {
    // The default applies only when the slot is absent; a present slot holding null yields null,
    // and a non-String value throws ClassCastException.
    ISlot tSlot = aRecord.getSlot(SLOT_JSON);
    return tSlot == null ? aDefault : (String) tSlot.getValue();
  }

  /**
   * Set attribute value.
   */
  public static void setJson(@NotNull CRecord aRecord, String aValue) throws CException {
    // Wraps the value as a STRING slot under SLOT_JSON.
    ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_JSON, tSlot);
  }

}
