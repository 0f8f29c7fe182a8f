package de.renmevio.nyssr.network.index.records;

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
 * Static accessors for the record that adds an application instance. The instance travels as a
 * nested CRecord in one slot. The class keeps no state and only reads or writes slots of a record
 * passed in.
 */
public final class CRecordNetworkIndexAddAppInstance
        implements IGeneratedRecord {

    /**
     * create() stamps every new record with this ID, so records of this type are told apart by it.
     */
    public static final IId ID = CIdFactory.fromObject("ba23e2c5-7687-441c-8c31-ed89b80ebcf6");
    public static final String NAME = "NetworkIndexAddAppInstance";
    public static final String DESCRIPTION = "Add an application instance to the application list.";
    public static final String SLOT_APP_INSTANCE = "1";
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
     * Get the app instance (reference).
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the CRecord value or aDefault.
     */
    public static CRecord getAppInstance(@NotNull CRecord aRecord, CRecord aDefault) {
        // Only a missing slot gives aDefault. A slot that is present is cast to CRecord, so a slot
        // of another type throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_APP_INSTANCE);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord) slot.getValue();
    }

    /**
     * Set the app instance (reference).
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setAppInstance(@NotNull CRecord aRecord, CRecord aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_APP_INSTANCE, slot);
    }
}
