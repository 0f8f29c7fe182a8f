/*
 * Defines a generated record type with two optional slots, a node address under key "1" and a
 * string under key "2", plus static helpers to create an empty record and to read or write each
 * slot. Each getter returns its caller-supplied default when its slot is missing and casts the
 * stored value otherwise. Each setter wraps its value in a slot of the matching common type before
 * adding it.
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

final public class CRecordNotifyRemoteNodeAdded implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("be125fa3-b4a7-493c-ad9a-5fa1a23be84d"); //$NON-NLS-1$
    public static final String NAME = "NotifyRemoteNodeAdded"; //$NON-NLS-1$
    public static final String DESCRIPTION = "Notification that a remote node has been added. It is now possible to send messages to the remote node."; //$NON-NLS-1$
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;


    public static final String SLOT_REMOTE_NODE = "1";
    public static final String SLOT_TYPE = "2";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static CNodeAddress getRemoteNode(@NotNull final CRecord aRecord, final CNodeAddress defaultValue) {
        final ISlot slot = aRecord.getSlot(SLOT_REMOTE_NODE);
        if (slot == null) {
            return defaultValue;
        }
        // A value of another type under key "1" makes this cast throw ClassCastException.
        return (CNodeAddress) slot.getValue();
    }

    public static void setRemoteNode(@NotNull final CRecord aRecord, final CNodeAddress value) throws CException {
        // Wrapped as a NODE_ADDRESS-typed slot; both the wrapping and the add may throw the
        // declared CException.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, value);
        aRecord.addSlot(SLOT_REMOTE_NODE, slot);
    }

    public static String getType(@NotNull final CRecord aRecord, final String defaultValue) {
        final ISlot slot = aRecord.getSlot(SLOT_TYPE);
        if (slot == null) {
            return defaultValue;
        }
        // Same default-or-cast pattern as getRemoteNode, here for the string slot keyed "2".
        return (String) slot.getValue();
    }

    public static void setType(@NotNull final CRecord aRecord, final String value) throws CException {
        // Wrapped as a STRING-typed slot, and either the wrapping or the add may throw CException.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, value);
        aRecord.addSlot(SLOT_TYPE, slot);
    }
}
