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
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Static accessors for the record that registers an application listener. It has three slots:
 * listener address, application id and filter properties. The slot layout matches
 * CRecordNetworkIndexRemoveAppListener, so keep the two in step.
 */
public final class CRecordNetworkIndexAddAppListener
        implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("2f32b753-09d2-4e66-bc77-1f0b8ba0f60f");
    public static final String NAME = "NetworkIndexAddAppListener";
    public static final String DESCRIPTION = "Add the sender as an APP notification listener.";
    /**
     * The getters and setters share these keys. A value written under another key is not found,
     * and the getter then returns its default. The listener is key "1" even though it is declared
     * last.
     */
    public static final String SLOT_APPLICATION_ID = "2";
    public static final String SLOT_FILTER = "3";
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
     * Get the application id.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the UUID value or aDefault.
     */
    public static UUID getApplicationId(@NotNull CRecord aRecord, UUID aDefault) {
        // Only a missing slot gives aDefault. A present slot is cast to UUID, so a slot written
        // with another type throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_APPLICATION_ID);
        if (slot == null) {
            return aDefault;
        }
        return (UUID) slot.getValue();
    }

    /**
     * get the filter
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the CStringProperties value or aDefault.
     */
    public static CStringProperties getFilter(@NotNull CRecord aRecord, CStringProperties aDefault) {
        // The filter comes back as the object held in the slot. A present slot of another type
        // throws ClassCastException instead of returning aDefault.
        ISlot slot = aRecord.getSlot(SLOT_FILTER);
        if (slot == null) {
            return aDefault;
        }
        return (CStringProperties) slot.getValue();
    }

    /**
     * Get the address of the application listener.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the CTargetAddress value or aDefault.
     */
    public static CTargetAddress getListener(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        // Only a missing slot gives aDefault. A present slot is cast to CTargetAddress.
        ISlot slot = aRecord.getSlot(SLOT_LISTENER);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * set the application id
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setApplicationId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_APPLICATION_ID, slot);
    }

    /**
     * Set the filter
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setFilter(@NotNull CRecord aRecord, CStringProperties aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
        aRecord.addSlot(SLOT_FILTER, slot);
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
