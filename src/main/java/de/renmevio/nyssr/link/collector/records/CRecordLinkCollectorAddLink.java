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
 * Typed accessors for a record built with ID. Each field lives in a slot keyed by a short numeric
 * string.
 */
public final class CRecordLinkCollectorAddLink implements IGeneratedRecord {

    /**
     * create() builds every record with this ID, so senders and receivers must agree on it.
     * Changing it makes these records unrecognisable to peers that use the old value.
     */
    public static final IId ID = CIdFactory.fromObject("b39bba51-e963-49eb-b983-e0cc52e1cca6");
    public static final String NAME = "LinkCollectorAddLink";
    public static final String DESCRIPTION = "Add a link";
    /**
     * Slot keys are unique only within this record. Costs use "3" while the two nodes use "1" and
     * "2".
     */
    public static final String SLOT_COSTS = "3";
    public static final String SLOT_NODE1 = "1";
    public static final String SLOT_NODE2 = "2";

    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a record LinkCollectorAddLink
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
    public static int getCosts(@NotNull CRecord aRecord, int aDefault) {
        // Only a missing slot yields the default. A present slot is cast to int, so a value of
        // another type throws ClassCastException and a null value throws NullPointerException on
        // unboxing.
        ISlot slot = aRecord.getSlot(SLOT_COSTS);
        if (slot == null) return aDefault;
        return (int)slot.getValue();
    }

    /**
     * Get node1
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static de.renmevio.nyssr.address.CNodeAddress getNode1(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress aDefault) {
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
     * Set costs
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setCosts(@NotNull CRecord aRecord, int aValue) throws CException {
        // Stored as an INT slot so that getCosts can cast it back to int.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_COSTS, slot);
    }

    /**
     * Set node1
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setNode1(@NotNull CRecord aRecord, de.renmevio.nyssr.address.CNodeAddress aValue) throws CException {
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
