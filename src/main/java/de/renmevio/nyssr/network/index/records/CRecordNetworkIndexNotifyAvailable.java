package de.renmevio.nyssr.network.index.records;

import de.renmevio.nyssr.address.CTargetAddress;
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
 * Static accessors for the notice that a network index became available or unavailable. It is the
 * only record in this package with a namespace ("SYSTEM") and with IS_NANO_SERVICE set to true.
 */
public final class CRecordNetworkIndexNotifyAvailable
        implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("6d564b3e-7b57-44f7-86e3-c12b044827b1");
    public static final String NAME = "NetworkIndexNotifyAvailable";
    public static final String DESCRIPTION = "Notification that a network index is available.";
    public static final String SLOT_ADDRESS = "2";
    public static final String SLOT_AVAILABLE = "1";
    public static final String[] NAMESPACES = new String[]{"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new record instance.
     *
     * @return the new record instance.
     */
    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Get the address of the network index.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the CTargetAddress value or aDefault.
     */
    public static CTargetAddress getAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        // Only a missing slot gives aDefault. A present slot is cast to CTargetAddress.
        ISlot slot = aRecord.getSlot(SLOT_ADDRESS);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * Get if the network index available.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the boolean value or aDefault.
     */
    public static boolean getAvailable(@NotNull CRecord aRecord, boolean aDefault) {
        // Only a missing slot gives aDefault. A present slot is cast to Boolean and unboxed, so a
        // null value throws NullPointerException and a value of another type throws
        // ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_AVAILABLE);
        if (slot == null) {
            return aDefault;
        }
        return (Boolean) slot.getValue();
    }

    /**
     * Set the address of the network index.
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_ADDRESS, slot);
    }

    /**
     * Set if the network index available.
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setAvailable(@NotNull CRecord aRecord, boolean aValue) throws CException {
        // The primitive is boxed to Boolean when it is stored. The getter unboxes it again.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_AVAILABLE, slot);
    }
}
