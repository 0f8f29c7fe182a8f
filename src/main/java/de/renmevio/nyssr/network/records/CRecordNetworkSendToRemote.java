package de.renmevio.nyssr.network.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * A direct message from CConnectionRegistry to CTransport.
 * Send a Message to remote.
 * @generated
 */
public final class CRecordNetworkSendToRemote implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("35ac5523-2d9b-4106-8467-9f7488fec2f6");
  public static final String NAME = "NetworkSendToRemote";
  public static final String DESCRIPTION = "A direct message from CConnectionRegistry to CTransport. Send a Message to remote.";

  public static final String SLOT_MESSAGE = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * @param aRecord the record for reading
   * @param aDefault the default value to return, when the slot does not exists
   * @return the value of {@link #SLOT_MESSAGE} or {@code aDefault}, when not found
   */
  public static CMessage getMessage(@NotNull CRecord aRecord, CMessage aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
    if (slot == null) {
      return aDefault;
    } else {
      return (CMessage) slot.getValue();
    }
  }

  /**
   * @param aRecord the record to write the value to
   * @param aValue the value to write
   * @throws CException if an exception occurs
   */
  public static void setMessage(@NotNull CRecord aRecord, CMessage aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
    aRecord.addSlot(SLOT_MESSAGE, slot);
  }
}
