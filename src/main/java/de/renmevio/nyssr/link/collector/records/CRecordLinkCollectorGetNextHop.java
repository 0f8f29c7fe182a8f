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
 * The destination segment is slot "1" and the hop node is slot "10". The two are set and read
 * independently.
 */
public final class CRecordLinkCollectorGetNextHop implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("de6eec48-3e30-44e3-83ec-a9fbc01b3c56");
    public static final String NAME = "LinkCollectorGetNextHop";
    public static final String DESCRIPTION = "Get the next hop for a given destination";
    public static final String SLOT_DESTINATION = "1";
    /**
     * Key "10" is a slot of its own, not a follow-on of "1". Reading it from a record where only
     * the destination was set returns the default.
     */
    public static final String SLOT_HOP = "10";

    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a record LinkCollectorGetNextHop
     *
     * @return The new record
     */
    public static @NotNull CRecord create() { return new CRecord(ID); }

    /**
     * Get destination
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static CSegmentId getDestination(@NotNull CRecord aRecord, CSegmentId aDefault) {
        // The default is returned only when the slot is missing. A slot of another type throws
        // ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_DESTINATION);
        if (slot == null) return aDefault;
        return (CSegmentId)slot.getValue();
    }

    /**
     * Get hop
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static CNodeId getHop(@NotNull CRecord aRecord, CNodeId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_HOP);
        if (slot == null) return aDefault;
        return (CNodeId)slot.getValue();
    }

    /**
     * Set destination
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setDestination(@NotNull CRecord aRecord, CSegmentId aValue) throws CException {
        // SEGMENT_ID matches the CSegmentId cast in getDestination. setHop uses NODE_ID for the
        // same reason.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.SEGMENT_ID, aValue);
        aRecord.addSlot(SLOT_DESTINATION, slot);
    }

    /**
     * Set hop
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setHop(@NotNull CRecord aRecord, CNodeId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ID, aValue);
        aRecord.addSlot(SLOT_HOP, slot);
    }
}
