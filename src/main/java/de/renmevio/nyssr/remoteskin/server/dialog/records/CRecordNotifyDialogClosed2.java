/*
 * Defines the "NotifyDialogClosed2" record with one UUID slot. create() builds the empty record
 * tagged with the fixed ID. setId stores the UUID under key "1", and getId reads it back or
 * returns the caller's default when the slot is absent.
 */
package de.renmevio.nyssr.remoteskin.server.dialog.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordNotifyDialogClosed2 implements de.renmevio.nyssr.record.IGeneratedRecord {
  
  public final static de.renmevio.nyssr.id.IId ID = de.renmevio.nyssr.impl.id.CIdFactory.fromObject("c9871d9d-eef6-4d6d-b71e-7e01841691c2");
  public final static String NAME = "NotifyDialogClosed2";
  public final static String DESCRIPTION = "Notification that a Dialog has been closed.";
  /**
   * The only slot key here; getId and setId must both use it.
   */
  public final static String SLOT_ID = "1";
  public final static String[] NAMESPACES = new String[0];
  public final static boolean IS_NANO_SERVICE = false;
  
  // Factory Methods
  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }
  
  // Aggregate Methods
  public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_ID);
    // No slot means setId was never called on this record, so the caller's default is returned.
    if(slot == null) { return aDefault; }
    return (UUID) slot.getValue();
  }
  public static void setId(@NotNull CRecord aRecord, UUID aValue)
      throws CException {
    // The UUID slot type pairs with the UUID cast in getId; any other type stored under "1" makes
    // getId throw ClassCastException.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_ID, slot);
  }
  
}
