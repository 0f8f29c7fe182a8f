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
 * Get a description for one or all nodes. If the slots NODE and NODES are missing, all matching nodes will be returned.
 */
@SuppressWarnings("unused")
public final class CRecordNetworkGetNodeInfo implements IGeneratedRecord {

    /**
     * This is the fixed record type identifier. create tags every new record with it, so changing
     * it makes these records a different type.
     */
    public static final IId ID = CIdFactory.fromObject("d1d851d1-9fa1-4456-8ac6-b3e6d31c6754");
    public static final String NAME = "NetworkGetNodeInfo";
    public static final String DESCRIPTION = "Get a description for one or all nodes. If the slots NODE and NODES are missing, all matching nodes will be returned.";

    /**
     * The keys only need to be distinct within this record, and each getter and setter pair must
     * share its key. Leaving out both SLOT_NODE and SLOT_NODES means all matching nodes, per the
     * class description.
     */
    public static final String SLOT_IS_REACHABLE = "3";
    public static final String SLOT_NODE = "1";
    public static final String SLOT_NODES = "2";
    public static final String SLOT_NODE_INFOS = "100";

    @SuppressWarnings("SpellCheckingInspection")
    public static final String[] NAMESPACES = new String[] {
            "SYSTEM",
    };
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Slot isReachable is optional! You should check, if .hasSlot(SLOT_IS_REACHABLE) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static boolean getIsReachable(@NotNull CRecord aRecord, boolean aDefault) {
        // Without the slot, aDefault is returned, so the caller decides what an absent flag means.
        ISlot slot = aRecord.getSlot(SLOT_IS_REACHABLE);
        if (slot == null) {
            return aDefault;
        }
        // The value is cast to Boolean and then unboxed. A value of any other type throws
        // ClassCastException.
        return (Boolean) slot.getValue();
    }

    /**
     * Slot node is optional! You should check, if .hasSlot(SLOT_NODE) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CNodeAddress getNode(@NotNull CRecord aRecord, CNodeAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODE);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects a single address as stored by setNode. An array stored under this key
        // would throw ClassCastException.
        return (CNodeAddress) slot.getValue();
    }

    /**
     * Slot nodes is optional! You should check, if .hasSlot(SLOT_NODES) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CNodeAddress[] getNodes(@NotNull CRecord aRecord, CNodeAddress[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODES);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects an address array as stored by setNodes.
        return (CNodeAddress[]) slot.getValue();
    }

    /**
     * Slot nodeInfos is optional! You should check, if .hasSlot(SLOT_NODE_INFOS) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CRecord[] getNodeInfos(@NotNull CRecord aRecord, CRecord[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODE_INFOS);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects a record array as stored by setNodeInfos.
        return (CRecord[]) slot.getValue();
    }

    /**
     * Slot isReachable is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setIsReachable(@NotNull CRecord aRecord, boolean aValue) throws CException {
        // The boolean is boxed into a BOOLEAN slot, which getIsReachable unboxes again.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_IS_REACHABLE, slot);
    }

    /**
     * Slot node is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNode(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
        // A single address goes into a NODE_ADDRESS slot. The array form belongs under SLOT_NODES
        // instead.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_NODE, slot);
    }

    /**
     * Slot nodes is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNodes(@NotNull CRecord aRecord, CNodeAddress[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS_ARRAY, aValue);
        aRecord.addSlot(SLOT_NODES, slot);
    }

    /**
     * Slot nodeInfos is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNodeInfos(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
        // The value is stored as a RECORD_ARRAY slot, matching the CRecord[] cast in getNodeInfos.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_NODE_INFOS, slot);
    }
}
