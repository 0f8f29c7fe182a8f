/*
 * Static accessors for the record that queries target information. It carries a single target ID
 * under tid, an ID array under tids, a namespace ID under nid, a boolean under all and a CRecord
 * array under records. create starts an empty CRecord tagged with ID. Each setter wraps its value
 * in a slot of the matching common type, and each getter reads the slot by key, returning the
 * caller's default when it is absent.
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

public final class CRecordGetTargetInfo implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("f7bdd19a-fd38-4eac-a3a2-c5957196e6d9");
    public static final String NAME = "GetTargetInfo";
    public static final String DESCRIPTION = "Get information about one or more targets.";
    public static final String[] NAMESPACES = {
            "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;
    /**
     * The targets accessors use the key records, not targets. tid and tids are distinct keys, so a
     * single ID and an ID array can both be present in one record.
     */
    public static final String SLOT_ALL_TARGETS = "all";
    public static final String SLOT_NAMESPACE_ID = "nid";
    public static final String SLOT_TARGETS = "records";
    public static final String SLOT_TID = "tid";
    public static final String SLOT_TIDS = "tids";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns a primitive: the stored slot value is cast to Boolean and unboxed, and aDefault is
     * used only when the slot is missing.
     */
    public static boolean getAllTargets(@NotNull CRecord aRecord, boolean aDefault) {
        var slot = aRecord.getSlot(SLOT_ALL_TARGETS);
        if (slot == null) return aDefault;
        return (Boolean) slot.getValue();
    }

    public static IId getNamespaceId(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_NAMESPACE_ID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    public static CRecord[] getTargets(@NotNull CRecord aRecord, CRecord[] aDefault) {
        var slot = aRecord.getSlot(SLOT_TARGETS);
        if (slot == null) return aDefault;
        return (CRecord[]) slot.getValue();
    }

    public static IId getTid(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_TID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    public static IId[] getTids(@NotNull CRecord aRecord, IId[] aDefault) {
        var slot = aRecord.getSlot(SLOT_TIDS);
        if (slot == null) return aDefault;
        return (IId[]) slot.getValue();
    }

    /**
     * The boolean is autoboxed when it is passed to fromObject together with the BOOLEAN slot
     * type.
     */
    public static void setAllTargets(@NotNull CRecord aRecord, boolean aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_ALL_TARGETS, slot);
    }

    public static void setNamespaceId(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NAMESPACE_ID, slot);
    }

    /**
     * Stored as RECORD_ARRAY, and setTids stores ID_ARRAY; these slot types must match the array
     * casts in getTargets and getTids.
     */
    public static void setTargets(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_TARGETS, slot);
    }

    public static void setTid(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_TID, slot);
    }

    public static void setTids(@NotNull CRecord aRecord, IId[] aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
        aRecord.addSlot(SLOT_TIDS, slot);
    }
}
