/*
 * Generated record type announcing that a microservice is available: slot "1" holds its id and
 * slot "2" its target address. The static helpers create an empty record carrying this type's ID
 * and read or write each slot. The getters return the caller's default only when a slot is absent.
 * The static ID and DESCRIPTION fields carry the names that CMicroServiceDescription's reflective
 * constructor reads.
 */
package de.renmevio.nyssr.microservice.records;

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

public final class CRecordNotifyMicroServiceAvailable implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("216ab7ab-3adb-4697-8fca-c806c97e85ee");
    public static final String NAME = "NotifyMicroServiceAvailable";
    public static final String DESCRIPTION = "A microservice is available.";
    public static final String SLOT_MICRO_SERVICE_ADDRESS = "2";
    public static final String SLOT_MICRO_SERVICE_ID = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    public static CTargetAddress getMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ADDRESS);
        // A present slot's value is cast directly, so a slot holding another type throws
        // ClassCastException instead of returning the default.
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    public static IId getMicroServiceId(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    public static void setMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        // CSlotFactoryHelper wraps the value as a TARGET_ADDRESS slot and may throw CException
        // before anything is added to the record.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(CRecordNotifyMicroServiceAvailable.SLOT_MICRO_SERVICE_ADDRESS, slot);
    }

    public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException {
        // Wrapped as an ID-typed slot and stored under key "1"; the same keys are used by the
        // getters above.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(CRecordNotifyMicroServiceAvailable.SLOT_MICRO_SERVICE_ID, slot);
    }
}
