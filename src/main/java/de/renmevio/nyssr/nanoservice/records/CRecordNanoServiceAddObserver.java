/*
 * Defines the record type for adding one observer address to one nano service, as static helpers
 * around a generic CRecord. create stamps a new record with this type's ID. The setters wrap
 * values in typed slots under fixed keys, and the getters read those slots back, falling back to a
 * default for absent ones.
 */
package de.renmevio.nyssr.nanoservice.records;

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

public final class CRecordNanoServiceAddObserver
    implements IGeneratedRecord {
    /**
     * Fixed identifier built from a constant string; create tags every record of this type with
     * it.
     */
    public static final IId ID = CIdFactory.fromObject("3ef55427-74c2-4919-bc43-ec13358566f3");
    public static final String NAME = "NanoServiceAddObserver";
    public static final String DESCRIPTION = "Add one observer to a nano service.";
    /**
     * These key constants match the string literals used in the getters and setters below, so
     * changing one means changing both.
     */
    public static final String SLOT_NID = "nid";
    public static final String SLOT_OBSERVER = "obs";
    public static final String SLOT_SID = "sid";
    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static IId getNid(
        @NotNull CRecord aRecord,
        IId aDefault
    ) {
        // An absent slot yields aDefault, so getNid(r, null) on a record where only sid was set
        // returns null. A present slot is cast without a check, so a slot holding another type
        // throws ClassCastException.
        ISlot slot = aRecord.getSlot("nid");
        if (null != slot) {
            return (IId)slot.getValue();
        }
        return aDefault;
    }

    public static CTargetAddress getObserver(
        @NotNull CRecord aRecord,
        CTargetAddress aDefault
    ) {
        ISlot slot = aRecord.getSlot("obs");
        if (null != slot) {
            return (CTargetAddress)slot.getValue();
        }
        return aDefault;
    }

    public static IId getSid(
        @NotNull CRecord aRecord,
        IId aDefault
    ) {
        ISlot slot = aRecord.getSlot("sid");
        if (null != slot) {
            return (IId)slot.getValue();
        }
        return aDefault;
    }

    public static void setNid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        // The ID slot type tags the value so it reads back as an IId, stored under the same key
        // getNid reads.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("nid", slot);
    }

    public static void setObserver(
        @NotNull CRecord aRecord,
        CTargetAddress aValue
    ) throws CException {
        // Stored with the TARGET_ADDRESS slot type, which matches the cast in getObserver.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot("obs", slot);
    }

    public static void setSid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("sid", slot);
    }
}
