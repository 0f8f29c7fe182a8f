package de.renmevio.nyssr.network.index.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Static accessors for the record that removes an application instance. The instance is named by
 * its UUID only, while the add record carries the whole instance as a nested CRecord.
 */
public final class CRecordNetworkIndexRemoveAppInstance
        implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("d4e4bcf0-af59-4b2b-9931-b7dde92398e8");
    public static final String NAME = "NetworkIndexRemoveAppInstance";
    public static final String DESCRIPTION = "Remove an application instance from the application list.";
    public static final String SLOT_APP_INSTANCE_ID = "1";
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
     * Get the application instance ID.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the UUID value or aDefault.
     */
    public static UUID getAppInstanceId(@NotNull CRecord aRecord, UUID aDefault) {
        // Only a missing slot gives aDefault. A present slot is cast to UUID, so a slot of another
        // type throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_APP_INSTANCE_ID);
        if (slot == null) {
            return aDefault;
        }
        return (UUID) slot.getValue();
    }

    /**
     * Set the application instance ID.
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setAppInstanceId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_APP_INSTANCE_ID, slot);
    }
}
