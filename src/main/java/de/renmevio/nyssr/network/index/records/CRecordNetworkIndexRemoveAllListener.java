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
 * Static accessors for the record that drops every registration of one listener. It carries only
 * the listener address, with no application id or filter slot, unlike
 * CRecordNetworkIndexRemoveAppListener.
 */
public final class CRecordNetworkIndexRemoveAllListener
        implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("4613ebb8-e10b-4899-be3d-4e8ecba313c7");
    public static final String NAME = "NetworkIndexRemoveAllListener";
    public static final String DESCRIPTION = "Remove all application listeners belonging to this listener address.";
    public static final String SLOT_LISTENER = "1";
    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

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
     * Get the address of the application listener.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the CTargetAddress value or aDefault.
     */
    public static CTargetAddress getListener(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        // Only a missing slot gives aDefault. A present slot is cast to CTargetAddress, so a slot
        // of another type throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_LISTENER);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * Set the address of the application listener.
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setListener(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_LISTENER, slot);
    }
}
