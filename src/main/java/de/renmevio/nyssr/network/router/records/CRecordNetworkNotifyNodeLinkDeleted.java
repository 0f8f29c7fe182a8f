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
 * A node link that has been deleted.
 */
@SuppressWarnings("unused")
public final class CRecordNetworkNotifyNodeLinkDeleted implements IGeneratedRecord {

    /**
     * This is the fixed record type identifier. create tags every new record with it, so changing
     * it makes these records a different type.
     */
    public static final IId ID = CIdFactory.fromObject("7a8b611a-a251-4fab-9090-8331f2b50592");
    public static final String NAME = "NetworkNotifyNodeLinkDeleted";
    public static final String DESCRIPTION = "A node link that has been deleted.";

    /**
     * The two endpoints use separate keys. Nothing in this record orders them, unlike the
     * ascending order kept by CDijkstraLink.
     */
    public static final String SLOT_NODE_1 = "1";
    public static final String SLOT_NODE_2 = "2";

    public static final String[] NAMESPACES = new String[] {
            "SYSTEM",
    };
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Slot node1 is optional! You should check, if .hasSlot(SLOT_NODE_1) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CNodeAddress getNode1(@NotNull CRecord aRecord, CNodeAddress aDefault) {
        // A missing slot yields aDefault unchanged, including null if the caller passes null.
        ISlot slot = aRecord.getSlot(SLOT_NODE_1);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects a single address as stored by setNode1. Any other value type throws
        // ClassCastException.
        return (CNodeAddress) slot.getValue();
    }

    /**
     * Slot node2 is optional! You should check, if .hasSlot(SLOT_NODE_2) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CNodeAddress getNode2(@NotNull CRecord aRecord, CNodeAddress aDefault) {
        // This reads SLOT_NODE_2 independently, so one endpoint can be present while the other
        // falls back to aDefault.
        ISlot slot = aRecord.getSlot(SLOT_NODE_2);
        if (slot == null) {
            return aDefault;
        }
        return (CNodeAddress) slot.getValue();
    }

    /**
     * Slot node1 is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNode1(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
        // The address is stored as a NODE_ADDRESS slot, matching the cast in getNode1.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_NODE_1, slot);
    }

    /**
     * Slot node2 is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNode2(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
        // The address is stored as a NODE_ADDRESS slot, matching the cast in getNode2.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_NODE_2, slot);
    }
}
