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
 * A node info record has been arrived from another node.
 * @generated
 */
public final class CRecordNetworkNotifyNodeInfoArrived implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("080c4a28-b36c-4eb3-9bdc-b35a7739495d");
  public static final String NAME = "NetworkNotifyNodeInfoArrived";
  public static final String DESCRIPTION = "A node info record has been arrived from another node.";

  public static final String SLOT_NODE_INFO = "1";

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
   * @return the value of {@link #SLOT_NODE_INFO} or {@code aDefault}, when not found
   */
  public static CRecord getNodeInfo(@NotNull CRecord aRecord, CRecord aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_NODE_INFO);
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
  public static void setNodeInfo(@NotNull CRecord aRecord, CRecord aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
    aRecord.addSlot(SLOT_NODE_INFO, slot);
  }
}
