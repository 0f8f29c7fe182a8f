package de.renmevio.nyssr.network.records;

import de.renmevio.nyssr.address.CNodeAddress;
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
 * A message from CTransport to ConnectionRegistry will be forwarded to another CTransport.
 * Route a packet to another transport because the message inside is for another node.
 * @generated
 */
public final class CRecordNetworkRoutePacket implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("81a87d3a-a431-469f-8325-920761bed8fa");
  public static final String NAME = "NetworkRoutePacket";
  public static final String DESCRIPTION = "A message from CTransport to ConnectionRegistry will be forwarded to another CTransport. Route a packet to another transport because the message inside is for another node.";

  public static final String SLOT_DESTINATION_NODE = "1";
  public static final String SLOT_PACKET = "2";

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
   * @return the value of {@link #SLOT_DESTINATION_NODE} or {@code aDefault}, when not found
   */
  public static CNodeAddress getDestinationNode(@NotNull CRecord aRecord, CNodeAddress aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_DESTINATION_NODE);
    if (slot == null) {
      return aDefault;
    } else {
      return (CNodeAddress) slot.getValue();
    }
  }

  /**
   * @param aRecord the record for reading
   * @param aDefault the default value to return, when the slot does not exists
   * @return the value of {@link #SLOT_PACKET} or {@code aDefault}, when not found
   */
  public static Object getPacket(@NotNull CRecord aRecord, Object aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_PACKET);
    if (slot == null) {
      return aDefault;
    } else {
      return slot.getValue();
    }
  }

  /**
   * @param aRecord the record to write the value to
   * @param aValue the value to write
   * @throws CException if an exception occurs
   */
  public static void setDestinationNode(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
    aRecord.addSlot(SLOT_DESTINATION_NODE, slot);
  }

  /**
   * @param aRecord the record to write the value to
   * @param aValue the value to write
   * @throws CException if an exception occurs
   */
  public static void setPacket(@NotNull CRecord aRecord, Object aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
    aRecord.addSlot(SLOT_PACKET, slot);
  }
}
