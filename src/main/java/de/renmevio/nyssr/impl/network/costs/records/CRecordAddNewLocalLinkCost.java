/*
 * Defines a record type, identified by a fixed ID, that carries a link cost and a node ID as two
 * named slots. create builds an empty record of that type. Each setter wraps its value in a typed
 * slot and adds it under the slot name. Each getter reads that slot back and falls back to a
 * caller-given default when the slot is absent.
 */
package de.renmevio.nyssr.impl.network.costs.records;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class  CRecordAddNewLocalLinkCost
    implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject("91f838b7-0e9a-48bc-ad7e-a257bf6a6dda");
    public static final String NAME = "AddNewLocalLinkCost";
    public static final String DESCRIPTION = "From Ping: Save a new ping result.";

    public static final String SLOT_COSTS = "costs";
    public static final String SLOT_NODE_ID = "nodeId";

    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * Reads the costs slot and casts its value to Integer, which unboxes to the int result; a
     * record without the slot yields aDefault, so getCosts(create(), -1) returns -1.
     */
    public static int getCosts(@NotNull CRecord aRecord, int aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_COSTS);

        if (slot == null)
            return aDefault;

        return (Integer) slot.getValue();
    }

    public static CNodeId getNodeId(@NotNull CRecord aRecord, CNodeId aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_NODE_ID);

        if (slot == null)
            return aDefault;

        return (CNodeId) slot.getValue();
    }

    public static void setCosts(@NotNull  CRecord aRecord, int aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_COSTS, slot);
    }

    public static void setNodeId(@NotNull  CRecord aRecord, CNodeId aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ID, aValue);
        aRecord.addSlot(SLOT_NODE_ID, slot);
    }
}
