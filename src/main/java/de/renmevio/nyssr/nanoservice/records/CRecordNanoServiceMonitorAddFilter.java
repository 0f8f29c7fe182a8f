/*
 * Defines the record type for adding monitor filters on nano services and their observer, naming
 * the services either by one sid or by an array of sids. Each value sits in its own typed slot on
 * a CRecord made by create. Getters fall back to the caller's default when a slot is absent. Both
 * the "sid" and "sids" setters can be used on one record, since nothing here enforces the
 * either-or rule stated in DESCRIPTION.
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

public final class CRecordNanoServiceMonitorAddFilter
    implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("cf312a7d-d14b-4cf2-8180-fcfb252d16b3");
    public static final String NAME = "NanoServiceMonitorAddFilter";
    public static final String DESCRIPTION = "Add one or more filter for observing a nano service and his observer. Use either SID or SIDS to specify services you are interested in.";
    public static final String SLOT_NID = "nid";
    /**
     * This record keys the observer as "adr", not "obs" as the add-observer records do, so code
     * copying an observer between record types must use each class's own accessor.
     */
    public static final String SLOT_OBSERVER = "adr";
    public static final String SLOT_SID = "sid";
    public static final String SLOT_SIDS = "sids";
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
        ISlot slot = aRecord.getSlot("adr");
        if (null != slot) {
            return (CTargetAddress)slot.getValue();
        }
        return aDefault;
    }

    public static IId getSid(
        @NotNull CRecord aRecord,
        IId aDefault
    ) {
        // Returns aDefault when only "sids" was set, so a reader checking the single id sees the
        // default, for example null, in that case.
        ISlot slot = aRecord.getSlot("sid");
        if (null != slot) {
            return (IId)slot.getValue();
        }
        return aDefault;
    }

    public static IId[] getSids(
        @NotNull CRecord aRecord,
        IId[] aDefault
    ) {
        // The mirror case: with only "sid" set, getSids returns aDefault.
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
        // TARGET_ADDRESS type under "adr", matching getObserver.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot("adr", slot);
    }

    public static void setSid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("sid", slot);
    }

    public static void setSids(
        @NotNull CRecord aRecord,
        IId[] aValue
    ) throws CException {
        // ID_ARRAY slot type, so getSids can cast the value back to IId[].
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
        aRecord.addSlot("sids", slot);
    }
}
