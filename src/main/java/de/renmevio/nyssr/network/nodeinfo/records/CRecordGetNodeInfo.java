/*
 * Static accessors for a SYSTEM-namespace record about one node. SLOT_NODE holds the node address,
 * and SLOT_NODE_INFO carries a whole nested CRecord. create() tags a new CRecord with ID, and the
 * getters fall back to the caller's default when a key has no slot.
 */
package de.renmevio.nyssr.network.nodeinfo.records;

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

public final class CRecordGetNodeInfo implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("3cbe588a-720b-4ac0-a5bc-34457583e322");

    public static final String NAME = "GetNodeInfo";

    public static final String DESCRIPTION = "Get information about a node.";

    public static final String SLOT_NODE = "1";
    /**
     * Key "10" sits beside "1"; the nested record is written as a RECORD slot, so getNodeInfo
     * casts it to CRecord.
     */
    public static final String SLOT_NODE_INFO = "10";

    public static final String[] NAMESPACES = new String[] {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static CNodeAddress getNode(@NotNull final CRecord aRecord, final CNodeAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_NODE);
        if (slot == null) {
            return aDefault;
        }
        return (CNodeAddress)slot.getValue();
    }

    /**
     * Returns aDefault, possibly null, when no info slot has been added, for example on a record
     * where only setNode was called.
     */
    public static CRecord getNodeInfo(@NotNull final CRecord aRecord, final CRecord aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_NODE_INFO);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord)slot.getValue();
    }

    public static void setNode(@NotNull final CRecord aRecord, final CNodeAddress aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_NODE, slot);
    }

    public static void setNodeInfo(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_NODE_INFO, slot);
    }
}
