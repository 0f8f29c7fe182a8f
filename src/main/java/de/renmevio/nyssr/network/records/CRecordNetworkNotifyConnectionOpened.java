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
 * Notification that a connection has been established.
 * Sender: from Connection indirectly via NanoService
 * Receiver: to ConnectionRegistry; Connection will be registered.
 * @generated
 */
public final class CRecordNetworkNotifyConnectionOpened implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("4a699820-73a5-4cff-9114-51020b8ff342");
  public static final String NAME = "NetworkNotifyConnectionOpened";
  public static final String DESCRIPTION = "Notification that a connection has been established. Sender: from Connection indirectly via NanoService Receiver: to ConnectionRegistry; Connection will be registered.";

  public static final String SLOT_CONNECTION = "1";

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
   * @return the value of {@link #SLOT_CONNECTION} or {@code aDefault}, when not found
   */
  public static CRecord getConnection(@NotNull CRecord aRecord, CRecord aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_CONNECTION);
    if (slot == null) {
      return aDefault;
    } else {
      return (CRecord) slot.getValue();
    }
  }

  /**
   * @param aRecord the record to write the value to
   * @param aValue the value to write
   * @throws CException if an exception occurs
   */
  public static void setConnection(@NotNull CRecord aRecord, CRecord aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
    aRecord.addSlot(SLOT_CONNECTION, slot);
  }
}
