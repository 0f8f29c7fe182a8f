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
 * Describes node-to-node links with five array slots. Per the slot descriptions, each nodeIndex
 * entry is a position in nodeIds. With nodeIds {A, B, C}, nodeIndex1 {0} and nodeIndex2 {2} name
 * the link between A and C.
 */
public final class CRecordNetworkNotifyUpdateNodeLinkList implements IGeneratedRecord {

  /**
   * <p>
   * There are nodes in the swarm not directly connected but able to communicate over other nodes. This service allow to communicate links between nodes.
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject("5d607316-f750-42bb-9805-7042e9b29a0f");

  /** Human readable name of the record. */
  public static final String NAME = "NetworkNotifyUpdateNodeLinkList";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "The connection plug-in broadcasts node to node links.";

  /**
   * <p>
   * Slot id: costs.
   * </p>
   */
  public static final String SLOT_COSTS = "4";

  /**
   * <p>
   * Slot id: nodeIds.
   * </p>
   */
  public static final String SLOT_NODE_IDS = "1";

  /**
   * <p>
   * Slot id: nodeIndex1.
   * </p>
   */
  public static final String SLOT_NODE_INDEX1 = "2";

  /**
   * <p>
   * Slot id: nodeIndex2.
   * </p>
   */
  public static final String SLOT_NODE_INDEX2 = "3";

  /**
   * <p>
   * Slot id: timestamps.
   * </p>
   */
  public static final String SLOT_TIMESTAMPS = "5";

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
   * Costs. The cost value (or rating) of this link.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns costs.
   */
  public static int[] getCosts( final @NotNull CRecord aRecord, final int[] aDefault ) {
    // aDefault covers only a missing slot. A present slot that holds another type fails at the
    // cast with ClassCastException.
    final ISlot lSlot = aRecord.getSlot( SLOT_COSTS );
    if ( lSlot == null )
      return aDefault;
    return (int[])lSlot.getValue();
  }

  /**
   * <p>
   * Node ids. The set of nodes where the link mapping is given.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns nodeIds.
   */
  public static CNodeAddress[] getNodeIds( final @NotNull CRecord aRecord, final CNodeAddress[] aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_NODE_IDS );
    if ( lSlot == null )
      return aDefault;
    // Callers that index this array with values from nodeIndex1 or nodeIndex2 must keep those
    // values below its length.
    return (CNodeAddress[])lSlot.getValue();
  }

  /**
   * <p>
   * Node index 1. Index of node1 in node ids.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns nodeIndex1.
   */
  public static int[] getNodeIndex1( final @NotNull CRecord aRecord, final int[] aDefault ) {
    // Each entry must be a valid position in the nodeIds array read from the same record.
    final ISlot lSlot = aRecord.getSlot( SLOT_NODE_INDEX1 );
    if ( lSlot == null )
      return aDefault;
    return (int[])lSlot.getValue();
  }

  /**
   * <p>
   * Node index 2. Index of node2 in node ids.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns nodeIndex2.
   */
  public static int[] getNodeIndex2( final @NotNull CRecord aRecord, final int[] aDefault ) {
    // Same rule as nodeIndex1: every entry must be a valid position in nodeIds.
    final ISlot lSlot = aRecord.getSlot( SLOT_NODE_INDEX2 );
    if ( lSlot == null )
      return aDefault;
    return (int[])lSlot.getValue();
  }

  /**
   * <p>
   * Timestamps. Detecting valid mapping requires timestamp.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns timestamps.
   */
  public static long[] getTimestamps( final @NotNull CRecord aRecord, final long[] aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_TIMESTAMPS );
    if ( lSlot == null )
      return aDefault;
    return (long[])lSlot.getValue();
  }

  /**
   * <p>
   * Costs. The cost value (or rating) of this link.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setCosts( final @NotNull CRecord aRecord, final int[] aValue ) throws CException {
    // Each setter stores its own array and never sees the other slots, so no lengths are compared.
    // The caller keeps costs, indexes, timestamps and nodeIds consistent with one another.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT_ARRAY, aValue );
    aRecord.addSlot( SLOT_COSTS, lSlot );
  }

  /**
   * <p>
   * Node ids. The set of nodes where the link mapping is given.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setNodeIds( final @NotNull CRecord aRecord, final CNodeAddress[] aValue ) throws CException {
    // NODE_ADDRESS_ARRAY must stay in step with the CNodeAddress[] cast in getNodeIds, or reads
    // throw ClassCastException.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ADDRESS_ARRAY, aValue );
    aRecord.addSlot( SLOT_NODE_IDS, lSlot );
  }

  /**
   * <p>
   * Node index 1. Index of node1 in node ids.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setNodeIndex1( final @NotNull CRecord aRecord, final int[] aValue ) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT_ARRAY, aValue );
    aRecord.addSlot( SLOT_NODE_INDEX1, lSlot );
  }

  /**
   * <p>
   * Node index 2. Index of node2 in node ids.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setNodeIndex2( final @NotNull CRecord aRecord, final int[] aValue ) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT_ARRAY, aValue );
    aRecord.addSlot( SLOT_NODE_INDEX2, lSlot );
  }

  /**
   * <p>
   * Timestamps. Detecting valid mapping requires timestamp.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setTimestamps( final @NotNull CRecord aRecord, final long[] aValue ) throws CException {
    // LONG_ARRAY matches the long[] cast in getTimestamps, while the other number slots use
    // INT_ARRAY.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.LONG_ARRAY, aValue );
    aRecord.addSlot( SLOT_TIMESTAMPS, lSlot );
  }

}
