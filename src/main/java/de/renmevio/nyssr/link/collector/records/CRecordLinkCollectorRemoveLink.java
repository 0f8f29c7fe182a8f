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
 * Uses the same slot keys and types for the two nodes as CRecordLinkCollectorAddLink, but has no
 * costs slot and its own ID.
 */
public final class CRecordLinkCollectorRemoveLink implements IGeneratedRecord {

    /**
     * Differs from the add-link ID. The ID, not the slot layout, tells the two records apart.
     */
    public static final IId ID = CIdFactory.fromObject("19c92203-942a-4a8c-935c-9666b5e4af56");
    public static final String NAME = "LinkCollectorRemoveLink";
    public static final String DESCRIPTION = "Remove a link";
    public static final String SLOT_NODE1 = "1";
    public static final String SLOT_NODE2 = "2";

    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a record LinkCollectorRemoveLink
     *
     * @return The new record
     */
    public static @NotNull CRecord create() { return new CRecord(ID); }

    /**
     * Get node1
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static de.renmevio.nyssr.address.CNodeAddress getNode1(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress aDefault) {
        // An absent slot gives the default. The value is cast to CNodeAddress, so a slot of
        // another type throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_NODE1);
        if (slot == null) return aDefault;
        return (de.renmevio.nyssr.address.CNodeAddress)slot.getValue();
    }

    /**
     * Get node2
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static de.renmevio.nyssr.address.CNodeAddress getNode2(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODE2);
        if (slot == null) return aDefault;
        return (de.renmevio.nyssr.address.CNodeAddress)slot.getValue();
    }

    /**
     * Set node1
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setNode1(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress aValue) throws CException {
        // The NODE_ADDRESS slot type matches the CNodeAddress cast in getNode1 and getNode2.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_NODE1, slot);
    }

    /**
     * Set node2
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setNode2(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_NODE2, slot);
    }
}
