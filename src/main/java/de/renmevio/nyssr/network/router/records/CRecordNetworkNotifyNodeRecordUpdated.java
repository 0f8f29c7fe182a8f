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
 * Notification that a Node Record has been updated.
 */
@SuppressWarnings("unused")
public final class CRecordNetworkNotifyNodeRecordUpdated implements IGeneratedRecord {

    /**
     * This is the fixed record type identifier. create tags every new record with it, so changing
     * it makes these records a different type.
     */
    public static final IId ID = CIdFactory.fromObject("1b1ae72c-fa70-42ab-a43c-eabb4ee71ada");
    public static final String NAME = "NetworkNotifyNodeRecordUpdated";
    public static final String DESCRIPTION = "Notification that a Node Record has been updated.";

    /**
     * This is the only slot key in the record. getRemoteNode and setRemoteNode must use the same
     * key.
     */
    public static final String SLOT_REMOTE_NODE = "1";

    public static final String[] NAMESPACES = new String[] {
            "SYSTEM",
    };
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Slot remoteNode is optional! You should check, if .hasSlot(SLOT_REMOTE_NODE) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CNodeAddress getRemoteNode(@NotNull CRecord aRecord, CNodeAddress aDefault) {
        // A missing slot yields aDefault unchanged, including null if the caller passes null.
        ISlot slot = aRecord.getSlot(SLOT_REMOTE_NODE);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects a single address as stored by setRemoteNode. Any other value type
        // throws ClassCastException.
        return (CNodeAddress) slot.getValue();
    }

    /**
     * Slot remoteNode is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setRemoteNode(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
        // The address is stored as a NODE_ADDRESS slot, the type that getRemoteNode casts back to.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_REMOTE_NODE, slot);
    }
}
