package de.renmevio.nyssr.network.router.records;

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
 * Get a list of local reachable nodes (same Segment ID).
 */
@SuppressWarnings("unused")
public final class CRecordNetworkGetListOfLocalReachableNodeInfos implements IGeneratedRecord {

    /**
     * This is the fixed record type identifier. create tags every new record with it, so changing
     * it makes these records a different type.
     */
    public static final IId ID = CIdFactory.fromObject("daa1c4a3-5e07-4489-be84-b9ad7157e70f");
    public static final String NAME = "NetworkGetListOfLocalReachableNodeInfos";
    public static final String DESCRIPTION = "Get a list of local reachable nodes (same Segment ID).";

    /**
     * This is the slot key inside the record. getNodes and setNodes must use the same key.
     */
    public static final String SLOT_NODES = "1";

    public static final String[] NAMESPACES = new String[] {
            "SYSTEM",
    };
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Slot nodes is optional! You should check, if .hasSlot(SLOT_NODES) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CRecord[] getNodes(@NotNull CRecord aRecord, CRecord[] aDefault) {
        // A missing slot yields aDefault unchanged, including null if the caller passes null.
        ISlot slot = aRecord.getSlot(SLOT_NODES);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects the record array stored by setNodes. Any other value type throws
        // ClassCastException.
        return (CRecord[]) slot.getValue();
    }

    /**
     * Slot nodes is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNodes(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
        // The value is stored as a RECORD_ARRAY slot, matching the CRecord[] cast in getNodes.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_NODES, slot);
    }
}
