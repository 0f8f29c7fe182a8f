/*
 * Static helpers for the broadcast record type: create stamps ID on a new empty record, each
 * setter wraps an array into a typed slot under one of three fixed keys, and the matching getter
 * reads it back or returns the caller's default. The key strings equal those of
 * CRecordAddLinkCosts, so on a given CRecord either class's accessors read and write the same
 * slots; the constants ID, NAME, DESCRIPTION, NAMESPACES and IS_NANO_SERVICE are what differ.
 */
package de.renmevio.nyssr.network.link.cost.collector.records;

import de.renmevio.nyssr.address.CNodeId;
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
 * Broadcast of Link Costs.
 */
public final class CRecordBroadcastLinkCosts implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("933d39b7-d64a-47c9-bceb-83e41a3d2221");
    public static final String NAME = "BroadcastLinkCosts";
    public static final String DESCRIPTION = "Broadcast of Link Costs.";
    public static final String[] NAMESPACES = new String[]{"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;
    public static final String SLOT_COSTS = "costs";
    public static final String SLOT_NODE_1 = "nodes1";
    public static final String SLOT_NODE_2 = "nodes2";

    /**
     * The returned record carries ID but no slots, so every getter returns its default until the
     * matching setter runs.
     */
    @NotNull
    public static CRecord create() {
        return new CRecord( CRecordBroadcastLinkCosts.ID );
    }


    public static int[] getCosts( @NotNull final CRecord aRecord, final int[] aDefault ) {
        final ISlot slot = aRecord.getSlot( CRecordBroadcastLinkCosts.SLOT_COSTS );
        if ( slot == null ) { return aDefault; }
        return slot.getValue();
    }

    /**
     * getNode1 and getNode2 look up separate keys, so setting one node array leaves the other at
     * its default until it is set too.
     */
    public static CNodeId[] getNode1( @NotNull final CRecord aRecord, final CNodeId[] aDefault ) {
        final ISlot slot = aRecord.getSlot( CRecordBroadcastLinkCosts.SLOT_NODE_1 );
        if ( slot == null ) { return aDefault; }
        return slot.getValue();
    }

    public static CNodeId[] getNode2( @NotNull final CRecord aRecord, final CNodeId[] aDefault ) {
        final ISlot slot = aRecord.getSlot( CRecordBroadcastLinkCosts.SLOT_NODE_2 );
        if ( slot == null ) { return aDefault; }
        return slot.getValue();
    }


    /**
     * If CSlotFactoryHelper throws, control leaves before addSlot, so a failed set adds nothing to
     * the record.
     */
    public static void setCosts( @NotNull final CRecord aRecord, final int[] aValue ) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT_ARRAY, aValue );
        aRecord.addSlot( CRecordBroadcastLinkCosts.SLOT_COSTS, slot );
    }

    public static void setNode1( @NotNull final CRecord aRecord, final CNodeId[] aValue ) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ID_ARRAY, aValue );
        aRecord.addSlot( CRecordBroadcastLinkCosts.SLOT_NODE_1, slot );
    }

    public static void setNode2( @NotNull final CRecord aRecord, final CNodeId[] aValue ) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ID_ARRAY, aValue );
        aRecord.addSlot( CRecordBroadcastLinkCosts.SLOT_NODE_2, slot );
    }

}
