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
 * Get a list of local reachable nodes (same Segment ID).
 */
@SuppressWarnings("unused")
public final class CRecordNetworkGetListOfLocalReachableNodeAddresses implements IGeneratedRecord {

    /**
     * This is the fixed record type identifier. create tags every new record with it, so changing
     * it makes these records a different type.
     */
    public static final IId ID = CIdFactory.fromObject("53b38207-6a3c-411b-9434-6c25700b223f");
    public static final String NAME = "NetworkGetListOfLocalReachableNodeAddresses";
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
    public static CNodeAddress[] getNodes(@NotNull CRecord aRecord, CNodeAddress[] aDefault) {
        // A missing slot yields aDefault unchanged, including null if the caller passes null.
        ISlot slot = aRecord.getSlot(SLOT_NODES);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects the value stored by setNodes. Any other value type throws
        // ClassCastException.
        return (CNodeAddress[]) slot.getValue();
    }

    /**
     * Slot nodes is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNodes(@NotNull CRecord aRecord, CNodeAddress[] aValue) throws CException {
        // The array is stored as a NODE_ADDRESS_ARRAY slot, the type that getNodes casts back to.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS_ARRAY, aValue);
        aRecord.addSlot(SLOT_NODES, slot);
    }
}
