/*
 * Static accessors for the record sent when a target has been deregistered, holding the target's
 * address and a name. create starts an empty CRecord tagged with ID. setAddress and setName store
 * slots typed TARGET_ADDRESS and STRING, and the getters cast them back or return the caller's
 * default when a slot is missing.
 */
package de.renmevio.nyssr.target.registry.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import org.jetbrains.annotations.NotNull;

public final class CRecordNotifyTargetDeregistered implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("42686f64-56d9-40d8-9efc-e4f42e9902fd");
    public static final String NAME = "NotifyTargetDeregistered";
    public static final String DESCRIPTION = "SYSTEM nanoservice that will be triggered if a target in a namespace (any namespace) has been deregistered.";
    public static final String[] NAMESPACES = {
            "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;
    /**
     * The keys 1 and 2 match the address and name keys of CRecordNotifyTargetRegistered, though
     * the two records have different IDs.
     */
    public static final String SLOT_ADDRESS = "1";
    public static final String SLOT_NAME = "2";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * A missing slot returns aDefault; a present slot is cast to CTargetAddress, the type
     * setAddress stores.
     */
    public static CTargetAddress getAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        var slot = aRecord.getSlot(SLOT_ADDRESS);
        if (slot == null) return aDefault;
        return (CTargetAddress) slot.getValue();
    }

    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) return aDefault;
        return (String) slot.getValue();
    }

    public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_ADDRESS, slot);
    }

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }
}
