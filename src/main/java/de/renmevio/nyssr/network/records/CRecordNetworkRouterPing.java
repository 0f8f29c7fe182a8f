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
 * Measure the costs for a node-node link.
 * @generated
 */
public final class CRecordNetworkRouterPing implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("6f1d0d5b-dab1-4339-8081-21eea40c214b");
  public static final String NAME = "NetworkRouterPing";
  public static final String DESCRIPTION = "Measure the costs for a node-node link.";

  public static final String SLOT_TIMESTAMP = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * @param aRecord the record for reading
   * @param aDefault the default value to return, when the slot does not exists
   * @return the value of {@link #SLOT_TIMESTAMP} or {@code aDefault}, when not found
   */
  public static long getTimestamp(@NotNull CRecord aRecord, long aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_TIMESTAMP);
    if (slot == null) {
      return aDefault;
    } else {
      return (long) slot.getValue();
    }
  }

  /**
   * @param aRecord the record to write the value to
   * @param aValue the value to write
   * @throws CException if an exception occurs
   */
  public static void setTimestamp(@NotNull CRecord aRecord, long aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
    aRecord.addSlot(SLOT_TIMESTAMP, slot);
  }
}
