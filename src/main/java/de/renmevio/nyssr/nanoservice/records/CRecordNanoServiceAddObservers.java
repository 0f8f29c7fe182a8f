/*
 * Defines the record type for attaching one observer address to several nano services at once,
 * with the services given as an array of ids. Usage mirrors the single-observer record: call
 * create, fill slots through the setters, then read them back through the getters. The getters
 * fall back to the given default when a slot is missing.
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

public final class CRecordNanoServiceAddObservers
    implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("6838a89e-c82a-4d28-8476-28c2e49c6890");
    public static final String NAME = "NanoServiceAddObservers";
    public static final String DESCRIPTION = "Add some observers to nano services.";
    public static final String SLOT_NID = "nid";
    public static final String SLOT_OBSERVER = "obs";
    /**
     * The service ids live under "sids" as a single ID_ARRAY slot, not as repeated "sid" slots.
     */
    public static final String SLOT_SID_ARRAY = "sids";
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

    public static IId[] getSidArray(
        @NotNull CRecord aRecord,
        IId[] aDefault
    ) {
        // aDefault is returned only when no "sids" slot exists. An empty array set earlier still
        // counts as a present slot, so it does not trigger the default.
        ISlot slot = aRecord.getSlot("sids");
        if (null != slot) {
            return (IId[])slot.getValue();
        }
        return aDefault;
    }

    public static void setNid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("nid", slot);
    }

    public static void setObserver(
        @NotNull CRecord aRecord,
        CTargetAddress aValue
    ) throws CException {
        // Same "obs" key and TARGET_ADDRESS type as the single-observer record.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot("obs", slot);
    }

    public static void setSidArray(
        @NotNull CRecord aRecord,
        IId[] aValue
    ) throws CException {
        // ID_ARRAY is the slot type matching the IId[] cast in getSidArray.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
        aRecord.addSlot("sids", slot);
    }
}
