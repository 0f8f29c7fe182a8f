/*
 * Defines a record in the SYSTEM namespace, flagged as a nano service, that carries a single
 * target-address slot under key "1". create produces an empty record tagged with ID. The getter
 * returns aDefault only when the slot is absent, and otherwise casts the stored value to
 * CTargetAddress.
 */
package de.renmevio.nyssr.microservice.registry.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public final class CRecordNotifyMicroServiceRegistryCreated implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("2576540d-3e7f-47aa-840c-f32e59e99fc2");
    public static final String NAME = "NotifyMicroServiceRegistryCreated";
    public static final String DESCRIPTION = "Notification: a MicroService Registry has been created.";

    /**
     * Slot key within this record type; it matches the key used by the deleted-notification
     * record, but the two are told apart by their different IDs.
     */
    public static final String SLOT_MICRO_SERVICE_REGISTRY_ADDRESS = "1";

    public static final String @NotNull[] NAMESPACES = new String[] { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @Contract(" -> new")
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    public static CTargetAddress getMicroServiceRegistryAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot _slot = aRecord.getSlot(SLOT_MICRO_SERVICE_REGISTRY_ADDRESS);
        if(_slot == null) {
            return aDefault;
        }
        // A present slot holding null returns null rather than aDefault.
        return (CTargetAddress) _slot.getValue();
    }

    public static void setMicroServiceRegistryAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
        // Stored as TARGET_ADDRESS so that the cast in the getter above succeeds on read.
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_MICRO_SERVICE_REGISTRY_ADDRESS, _slot);
    }
}
