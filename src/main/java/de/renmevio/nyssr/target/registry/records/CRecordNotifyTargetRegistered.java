/*
 * Static accessors for the record sent when a target has been registered, holding its address, a
 * name, a queue ID and two class names. create starts an empty CRecord tagged with ID. Each setter
 * wraps its value in a slot of the fitting common type and adds it under a numeric key, and each
 * getter reads that key back, returning the caller's default when the slot is absent. All state
 * lives in the CRecord passed to each call.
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

public final class CRecordNotifyTargetRegistered implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("d46db085-7987-4f7f-b011-e7e8e05e879d");
    public static final String NAME = "NotifyTargetRegistered";
    public static final String DESCRIPTION = "Service in system namespace that will be triggered if a target in ANY namespace has been registered.";
    public static final String[] NAMESPACES = {
            "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;
    /**
     * Keys run from 1 to 5 and differ from CRecordDataTargetInfo, where the class name sits under
     * 2 and an ID under 4. Here the class name is 4 and the queue ID is 3, so copying fields
     * between the two records must go through each class's own accessors, never through raw keys.
     */
    public static final String SLOT_ADDRESS = "1";
    public static final String SLOT_NAME = "2";
    public static final String SLOT_QUEUE_ID = "3";
    public static final String SLOT_CLASS_NAME = "4";
    public static final String SLOT_SIMPLE_CLASS_NAME = "5";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static CTargetAddress getAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        var slot = aRecord.getSlot(SLOT_ADDRESS);
        if (slot == null) return aDefault;
        return (CTargetAddress) slot.getValue();
    }

    public static String getClassName(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_CLASS_NAME);
        if (slot == null) return aDefault;
        return (String) slot.getValue();
    }

    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) return aDefault;
        return (String) slot.getValue();
    }

    /**
     * This is the only ID-typed slot in this record; setQueueId stores it with CCommonSlotType.ID
     * to match this cast.
     */
    public static IId getQueueId(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_QUEUE_ID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    public static String getSimpleClassName(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_SIMPLE_CLASS_NAME);
        if (slot == null) return aDefault;
        return (String) slot.getValue();
    }

    /**
     * The address is stored with TARGET_ADDRESS, while the name and both class names use STRING.
     */
    public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_ADDRESS, slot);
    }

    public static void setClassName(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CLASS_NAME, slot);
    }

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    public static void setQueueId(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_QUEUE_ID, slot);
    }

    public static void setSimpleClassName(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_SIMPLE_CLASS_NAME, slot);
    }
}
