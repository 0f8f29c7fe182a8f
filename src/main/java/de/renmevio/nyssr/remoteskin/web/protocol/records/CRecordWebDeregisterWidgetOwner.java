/*
 * Defines a record that carries an array of widget id strings under key "1". create() returns an
 * empty CRecord stamped with ID, and setWidgetIds stores the array as a STRING_ARRAY slot.
 * getWidgetIds returns the array, or the caller's default when the slot is absent.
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

public final class CRecordWebDeregisterWidgetOwner implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("43e176e2-e502-4cce-aedf-1ce5ab35aa0b");

  public static final String NAME = "WebDeregisterWidgetOwner";

  public static final String DESCRIPTION = "Deregister a widget owner.";

  public static final String SLOT_WIDGET_IDS = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static String[] getWidgetIds(@NotNull CRecord aRecord, String[] aDefault) {
    var slot = aRecord.getSlot(SLOT_WIDGET_IDS);
    if (slot == null) {
      return aDefault;
    }
    // The String[] cast matches the STRING_ARRAY slot that setWidgetIds creates; an empty array is
    // returned as is, not replaced by aDefault.
    return (String[]) slot.getValue();
  }

  public static void setWidgetIds(@NotNull CRecord aRecord, String[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_WIDGET_IDS, slot);
  }
}
