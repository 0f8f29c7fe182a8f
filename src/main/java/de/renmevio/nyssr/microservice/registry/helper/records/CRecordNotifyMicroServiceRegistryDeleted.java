/*
 * Defines the notification record for a deleted microservice registry, with a fixed ID, name,
 * description and the single namespace SYSTEM. create builds a record from the ID, the setter
 * stores the registry's target address in slot "1", and the getter reads it back or falls back to
 * a default.
 */
package de.renmevio.nyssr.microservice.registry.helper.records;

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

public final class CRecordNotifyMicroServiceRegistryDeleted implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("17c72521-fa4c-4f54-ac30-299179bbc159");
    public static final String NAME = "NotifyMicroServiceRegistryDeleted";
    public static final String DESCRIPTION = "Notification: a MicroService Registry has been deleted.";

    /**
     * Key of the address slot, shared by both accessors and equal to the key of the created
     * notification.
     */
    public static final String SLOT_MICRO_SERVICE_REGISTRY_ADDRESS = "1";

    public static final String[] NAMESPACES = new String[] {
                                "SYSTEM"
                            };

    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Only the ID is given here. The address is added afterwards with
     * setMicroServiceRegistryAddress.
     */
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    public static CTargetAddress getMicroServiceRegistryAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_REGISTRY_ADDRESS);
        // A record without the slot yields the caller's default.
        if (slot == null) {
            return aDefault;
        }

        // The cast relies on the slot having been written by the setter below. A slot of another
        // value type throws ClassCastException.
        return (CTargetAddress) slot.getValue();
    }

    public static void setMicroServiceRegistryAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        // Wraps the address as a TARGET_ADDRESS slot. A CException from the factory is passed on
        // to the caller.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_MICRO_SERVICE_REGISTRY_ADDRESS, slot);
    }

}
