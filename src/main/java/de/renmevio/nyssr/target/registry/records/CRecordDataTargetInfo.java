/*
 * Static accessors for a data record that describes one target: a class name, a simple class name
 * and two IDs, each stored under a short slot key. create builds an empty CRecord tagged with ID.
 * Each setter wraps its value in a slot of the matching common type and adds it under its key, and
 * each getter reads the slot back by that key. No state is held here; all data lives in the
 * CRecord passed in.
 */
package de.renmevio.nyssr.target.registry.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import org.jetbrains.annotations.NotNull;

public final class CRecordDataTargetInfo implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("11ba35a9-9312-44e1-91f9-0afa7c389c2f");
    public static final String NAME = "DataTargetInfo";
    public static final String DESCRIPTION = "Information about a single target.";
    /**
     * Unlike DeregisterTarget, GetTargetInfo, RegisterTarget and both notify records, this record
     * lists no namespace and is not flagged as a nano service.
     */
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;
    /**
     * Slot keys are the strings 1 to 4, not the field names, and a field's getter and setter share
     * one key, so changing a key here changes both sides. For example, setQid puts an ID slot
     * under 4, and getQid reads 4 back and casts it to IId.
     */
    public static final String SLOT_CLASS_NAME = "2";
    public static final String SLOT_CLASS_SIMPLE_NAME = "3";
    public static final String SLOT_QID = "4";
    public static final String SLOT_TID = "1";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when no slot exists under the key; a present slot is cast to String
     * without further checks.
     */
    public static String getClassName(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_CLASS_NAME);
        if (slot == null) return aDefault;
        return (String) slot.getValue();
    }

    public static String getClassSimpleName(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_CLASS_SIMPLE_NAME);
        if (slot == null) return aDefault;
        return (String) slot.getValue();
    }

    public static IId getQid(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_QID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    public static IId getTid(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_TID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    public static void setClassName(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CLASS_NAME, slot);
    }

    public static void setClassSimpleName(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CLASS_SIMPLE_NAME, slot);
    }

    public static void setQid(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_QID, slot);
    }

    public static void setTid(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_TID, slot);
    }
}
