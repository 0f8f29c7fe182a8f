/*
 * Static accessors for the record that asks for a target to be registered: an address, a name, a
 * namespace ID, the target object itself and a wanted target ID. create starts an empty CRecord
 * tagged with ID. Setters add typed slots under short keys, and getters read them back, returning
 * the caller's default when a slot is missing. No state is kept between calls.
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

public final class CRecordRegisterTarget implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("1685ebe1-b0e4-4560-a3ec-98e8b3968f3f");
    public static final String NAME = "RegisterTarget";
    public static final String DESCRIPTION = "Register a target asynchronously.";
    public static final String[] NAMESPACES = {
            "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;
    /**
     * The wanted target ID uses the key tid, the same string CRecordDeregisterTarget uses for its
     * target ID. nid matches the namespace key there and in CRecordGetTargetInfo.
     */
    public static final String SLOT_ADDRESS = "adr";
    public static final String SLOT_NAME = "name";
    public static final String SLOT_NAMESPACE_ID = "nid";
    public static final String SLOT_TARGET = "tgt";
    public static final String SLOT_TID_WANTED = "tid";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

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

    public static IId getNamespaceId(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_NAMESPACE_ID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    /**
     * Unlike the other getters, this one returns the slot value uncast, because setTarget stores
     * it as a plain OBJECT slot; the caller must cast it.
     */
    public static Object getTarget(@NotNull CRecord aRecord, Object aDefault) {
        var slot = aRecord.getSlot(SLOT_TARGET);
        if (slot == null) return aDefault;
        return slot.getValue();
    }

    /**
     * Reads the key held in SLOT_TID_WANTED; aDefault covers a record where no tid slot was set.
     */
    public static IId getTidWanted(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_TID_WANTED);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_ADDRESS, slot);
    }

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    public static void setNamespaceId(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NAMESPACE_ID, slot);
    }

    /**
     * Any object can be placed here through the OBJECT slot type, and this method does no check of
     * its class.
     */
    public static void setTarget(@NotNull CRecord aRecord, Object aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_TARGET, slot);
    }

    public static void setTidWanted(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_TID_WANTED, slot);
    }
}
