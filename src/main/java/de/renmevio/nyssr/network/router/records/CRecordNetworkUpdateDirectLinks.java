package de.renmevio.nyssr.network.router.records;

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
 * Carries the node whose direct links changed, with each link as a nested CRecord. Unlike the
 * numbered slot ids used elsewhere, the keys here are the words "links" and "node".
 */
public final class CRecordNetworkUpdateDirectLinks implements IGeneratedRecord {

  /**
   * <p>
   * There are nodes in the swarm not directly connected but able to communicate over other nodes. This service allow to communicate links between nodes.
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject("7fdb9919-4716-4fef-a0ba-b49ccb8452a1");

  /** Human readable name of the record. */
  public static final String NAME = "NetworkUpdateDirectLinks";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "Broadcast; Update direct links of a certain node.";

  /**
   * <p>
   * Slot id: links.
   * </p>
   */
  public static final String SLOT_DIRECT_LINKS = "links";

  /**
   * <p>
   * Slot id: node.
   * </p>
   */
  public static final String SLOT_NODE = "node";

  public static final String[] NAMESPACES = {"SYSTEM"};

  public static final boolean IS_NANO_SERVICE = true;

  /**
   * Returns an initialized instance.
   * @return Returns an initialized instance.
   */
  public static @NotNull CRecord create() {
    return new CRecord(ID);
  }

  /**
   * <p>
   * Broadcast; Update direct links of a certain node.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns Direct links.
   */
  public static CRecord[] getDirectLinks( final @NotNull CRecord aRecord, final CRecord[] aDefault ) {
    // The nested records are returned without checking their IDs. A present slot of another type
    // fails at the cast with ClassCastException.
    final ISlot lSlot = aRecord.getSlot( SLOT_DIRECT_LINKS );
    if ( lSlot == null )
      return aDefault;
    return (CRecord[])lSlot.getValue();
  }

  /**
   * <p>
   * Broadcast; Update direct links of a certain node.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns Node.
   */
  public static CNodeAddress getNode( final @NotNull CRecord aRecord, final CNodeAddress aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_NODE );
    if ( lSlot == null )
      return aDefault;
    return (CNodeAddress)lSlot.getValue();
  }

  /**
   * <p>
   * Broadcast; Update direct links of a certain node.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setDirectLinks( final @NotNull CRecord aRecord, final CRecord[] aValue ) throws CException {
    // RECORD_ARRAY matches the CRecord[] cast in getDirectLinks, so the two must change together.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.RECORD_ARRAY, aValue );
    aRecord.addSlot( SLOT_DIRECT_LINKS, lSlot );
  }

  /**
   * <p>
   * Broadcast; Update direct links of a certain node.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setNode( final @NotNull CRecord aRecord, final CNodeAddress aValue ) throws CException {
    // NODE_ADDRESS holds one address, not the array type used for nodeIds in
    // CRecordNetworkNotifyUpdateNodeLinkList.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ADDRESS, aValue );
    aRecord.addSlot( SLOT_NODE, lSlot );
  }

}
