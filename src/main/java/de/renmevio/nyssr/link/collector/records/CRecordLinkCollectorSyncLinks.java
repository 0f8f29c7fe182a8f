package de.renmevio.nyssr.link.collector.records;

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
 * Carries the direct links of one node as two arrays: remote node addresses in slot "1" and costs
 * in slot "2".
 */
public final class CRecordLinkCollectorSyncLinks implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("3f0a95f5-d412-4a1e-88d1-2c9760dc9133");
    public static final String NAME = "LinkCollectorSyncLinks";
    public static final String DESCRIPTION = "Tell all direct links of a single node for synchronization";
    /**
     * The two arrays are set separately. Nothing here ties their lengths together or pairs their
     * entries.
     */
    public static final String SLOT_COSTS = "2";
    public static final String SLOT_REMOTE_NODES = "1";

    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a record LinkCollectorSyncLinks
     *
     * @return The new record
     */
    public static @NotNull CRecord create() { return new CRecord(ID); }

    /**
     * Get costs
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static int[] getCosts(@NotNull CRecord aRecord, int[] aDefault) {
        // Only a missing slot yields the default. A slot whose value is not an int[] throws
        // ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_COSTS);
        if (slot == null) return aDefault;
        return (int[])slot.getValue();
    }

    /**
     * Get remote_nodes
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static de.renmevio.nyssr.address.CNodeAddress[] getRemoteNodes(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_REMOTE_NODES);
        if (slot == null) return aDefault;
        return (de.renmevio.nyssr.address.CNodeAddress[])slot.getValue();
    }

    /**
     * Set costs
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setCosts(@NotNull CRecord aRecord, int[] aValue) throws CException {
        // INT_ARRAY matches the int[] cast in getCosts. setRemoteNodes uses NODE_ADDRESS_ARRAY for
        // the same reason.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT_ARRAY, aValue);
        aRecord.addSlot(SLOT_COSTS, slot);
    }

    /**
     * Set remote_nodes
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setRemoteNodes(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS_ARRAY, aValue);
        aRecord.addSlot(SLOT_REMOTE_NODES, slot);
    }
}
