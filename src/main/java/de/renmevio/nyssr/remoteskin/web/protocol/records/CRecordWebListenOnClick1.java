/*
 * Defines a record that pairs an id under key "1" with an array of widget ids under key "2".
 * create() returns an empty CRecord with ID. setId stores a STRING slot and setWidgetIds a
 * STRING_ARRAY slot. The two getters read them back, each returning the caller's default when its
 * slot is absent. Both fields are optional here, and nothing checks that they are set together.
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

public final class CRecordWebListenOnClick1 implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("85b88b65-17ca-4195-b991-8e6ad1693a09");

  public static final String NAME = "WebListenOnClick1";

  public static final String DESCRIPTION = "Listen for onClick and fetch widget values.";

  public static final String SLOT_ID = "1";

  public static final String SLOT_WIDGET_IDS = "2";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static String getId(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_ID);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * The slot types differ by key: reading key "2" through a String cast, or key "1" through a
   * String[] cast, would throw ClassCastException.
   */
  public static String[] getWidgetIds(@NotNull CRecord aRecord, String[] aDefault) {
    var slot = aRecord.getSlot(SLOT_WIDGET_IDS);
    if (slot == null) {
      return aDefault;
    }
    return (String[]) slot.getValue();
  }

  public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ID, slot);
  }

  public static void setWidgetIds(@NotNull CRecord aRecord, String[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_WIDGET_IDS, slot);
  }
}
