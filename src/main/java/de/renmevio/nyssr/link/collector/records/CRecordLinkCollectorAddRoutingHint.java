package de.renmevio.nyssr.link.collector.records;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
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
 * Carries a segment ID and a routing node ID as a routing hint for finding other segments.
 */
public final class CRecordLinkCollectorAddRoutingHint implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("3a383323-aa98-4fde-99c8-a8ba2c1e0a4f");
    public static final String NAME = "LinkCollectorAddRoutingHint";
    public static final String DESCRIPTION = "Add a routing hint to find other segments";
    /**
     * The keys are declared out of numeric order. The string, not the declaration order,
     * identifies the slot, so keep these values when reordering.
     */
    public static final String SLOT_ROUTING_NODE = "2";
    public static final String SLOT_SEGMENT = "1";

    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a record LinkCollectorAddRoutingHint
     *
     * @return The new record
     */
    public static @NotNull CRecord create() { return new CRecord(ID); }

    /**
     * Get routing_node
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static CNodeId getRoutingNode(@NotNull CRecord aRecord, CNodeId aDefault) {
        // The default is returned only when the slot is absent. A slot of another type fails the
        // cast with ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_ROUTING_NODE);
        if (slot == null) return aDefault;
        return (CNodeId)slot.getValue();
    }

    /**
     * Get segment
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static CSegmentId getSegment(@NotNull CRecord aRecord, CSegmentId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SEGMENT);
        if (slot == null) return aDefault;
        return (CSegmentId)slot.getValue();
    }

    /**
     * Set routing_node
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setRoutingNode(@NotNull CRecord aRecord, CNodeId aValue) throws CException {
        // Stored as a NODE_ID slot, matching the CNodeId cast in getRoutingNode.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ID, aValue);
        aRecord.addSlot(SLOT_ROUTING_NODE, slot);
    }

    /**
     * Set segment
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setSegment(@NotNull CRecord aRecord, CSegmentId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.SEGMENT_ID, aValue);
        aRecord.addSlot(SLOT_SEGMENT, slot);
    }
}
