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
 * Static accessors for the application list request. The instances slot holds the response, so a
 * request without it makes the getter return aDefault.
 */
public final class CRecordNetworkIndexGetAppInstanceList
        implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("7c3ea9d0-f5d6-4811-ad51-af19cfe84c3b");
    public static final String NAME = "NetworkIndexGetAppInstanceList";
    public static final String DESCRIPTION = "Get a list of running applications.";
    public static final String SLOT_APP_INSTANCES = "1";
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
     * Get the response application instances.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the CRecord array value or aDefault.
     */
    public static CRecord[] getAppInstances(@NotNull CRecord aRecord, CRecord[] aDefault) {
        // A missing slot gives aDefault. A present slot must hold a CRecord array, otherwise the
        // cast throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_APP_INSTANCES);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord[]) slot.getValue();
    }

    /**
     * Set the response application instances.
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setAppInstances(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_APP_INSTANCES, slot);
    }
}
