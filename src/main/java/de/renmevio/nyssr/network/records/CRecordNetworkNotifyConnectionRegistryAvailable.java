package de.renmevio.nyssr.network.records;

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
 * Notification that the connection registry is now available (or not).
 * @generated
 */
public final class CRecordNetworkNotifyConnectionRegistryAvailable implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("6af2b4df-bee0-4e29-8d48-0034e42ff026");
  public static final String NAME = "NetworkNotifyConnectionRegistryAvailable";
  public static final String DESCRIPTION = "Notification that the connection registry is now available (or not).";

  public static final String SLOT_AVAILABLE = "AV";

  public static final String[] NAMESPACES = {
      "SYSTEM"
  };

  public static final boolean IS_NANO_SERVICE = true;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * @param aRecord the record for reading
   * @param aDefault the default value to return, when the slot does not exists
   * @return the value of {@link #SLOT_AVAILABLE} or {@code aDefault}, when not found
   */
  public static boolean getAvailable(@NotNull CRecord aRecord, boolean aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_AVAILABLE);
    if (slot == null) {
      return aDefault;
    } else {
      return (boolean) slot.getValue();
    }
  }

  /**
   * @param aRecord the record to write the value to
   * @param aValue the value to write
   * @throws CException if an exception occurs
   */
  public static void setAvailable(@NotNull CRecord aRecord, boolean aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(SLOT_AVAILABLE, slot);
  }
}
