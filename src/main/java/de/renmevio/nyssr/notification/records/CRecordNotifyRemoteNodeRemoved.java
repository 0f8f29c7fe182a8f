/*
 * Defines a generated record type holding one optional node address under slot key "1", with
 * static helpers to create an empty record of this type and to read or write that address. Reading
 * returns the given default when the slot is absent, and writing wraps the address as a
 * NODE_ADDRESS-typed slot.
 */
package de.renmevio.nyssr.notification.records;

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

final public class CRecordNotifyRemoteNodeRemoved implements IGeneratedRecord {
    /**
     * Identifier given by create to each new record of this type.
     */
    public static final IId ID = CIdFactory.fromObject("1d071671-a4aa-499d-bd6d-7d694a02e7e5"); //$NON-NLS-1$
    public static final String NAME = "NotifyRemoteNodeRemoved"; //$NON-NLS-1$
    public static final String DESCRIPTION = "Notification that a remote node has been removed."; //$NON-NLS-1$
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;


    public static final String SLOT_REMOTE_NODE = "1";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static CNodeAddress getRemoteNode(@NotNull final CRecord aRecord, final CNodeAddress defaultValue) {
        final ISlot slot = aRecord.getSlot(SLOT_REMOTE_NODE);
        if (slot == null) {
            return defaultValue;
        }
        // Unchecked cast: any non-CNodeAddress value under key "1" throws ClassCastException here.
        return (CNodeAddress) slot.getValue();
    }

    public static void setRemoteNode(@NotNull final CRecord aRecord, final CNodeAddress value) throws CException {
        // Both building the slot and adding it to the record may throw the declared CException.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, value);
        aRecord.addSlot(SLOT_REMOTE_NODE, slot);
    }
}
