/*
 * Defines the notification record sent once a node has been chosen in a dialog; it carries a
 * single node-address slot. Build it with create, set the node with setNode, and read it with
 * getNode, which returns the given default if the slot is missing. Unlike the choose-node request,
 * it declares no namespaces and is not marked as a nano service.
 */
package de.renmevio.nyssr.network.nodechooserdlg.records;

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

public final class CRecordNetworkNotifyNodeChosen implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject( "a81699d6-c5da-42ca-81d8-17f67115ad45" );
  public static final String NAME = "NetworkNotifyNodeChosen";
  public static final String DESCRIPTION = "The user has chosen a node in a dialog.";
  public static final String SLOT_NODE = "1";
  public static final String[] NAMESPACES = {};
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    CRecord result = new CRecord( ID );
    return result;
  }

  // ////////////////////////////////////////// SLOT Helper Methods

  public static CNodeAddress getNode(@NotNull CRecord aRecord, CNodeAddress aDefault) {
    // A missing slot yields aDefault; a present one is cast to CNodeAddress, matching the
    // NODE_ADDRESS slot type that setNode writes.
    ISlot slot = aRecord.getSlot( SLOT_NODE );
    if ( slot == null ) {
      return aDefault;
    }
    CNodeAddress result;
    result = (CNodeAddress) slot.getValue();
    return result;
  }

  public static void setNode(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ADDRESS, aValue );
    aRecord.addSlot( SLOT_NODE, slot );
  }
}
