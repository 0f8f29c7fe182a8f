/*
 * Builds and reads the slots of the request that asks the target-monitor target to add observer
 * filters. create returns an empty record carrying ID. Each setter wraps its value in a slot of a
 * fixed CCommonSlotType and stores it under its key. Each getter looks that key up, returns the
 * caller's default when the slot is missing, and otherwise casts the value to the matching type.
 * The setter's slot type and the getter's cast must stay paired, or reading a record fails with a
 * ClassCastException.
 */
package de.renmevio.nyssr.impl.nanoservice.monitor.target.records;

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

public final class CRecordTargetMonitorAddFilter implements IGeneratedRecord {

    public static final IId ID = CIdFactory
            .fromObject("4a9d268d-0e28-4bad-ab2b-7c01fe5acf42");
    public static final String NAME = "TargetMonitorAddFilter";
    public static final String DESCRIPTION = "Add one or more Target Monitor Filter.";
    public static final String[] NAMESPACES = { "SYSTEM" };

    public static final boolean IS_NANO_SERVICE = true;

    /**
     * These keys are how the sender's setters and the handler's getters find the same data, so
     * both sides must use these constants. Only nid also appears among the remove record's keys.
     */
    public static final String SLOT_NID = "nid";
    public static final String SLOT_OBSERVER = "obs";
    public static final String SLOT_FILTER = "ob";
    public static final String SLOT_FILTERS = "obx";
    public static final String SLOT_REMOVE_OLD = "remove";

    /**
     * Returns the one address that the handler turns into a CTargetAddressFilter. It is checked
     * separately from the array, so a record may carry both.
     */
    public static CTargetAddress getFilter(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorAddFilter.SLOT_FILTER);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * A missing slot gives aDefault. The handler passes null, which skips the array loop.
     */
    public static CTargetAddress[] getFilters(@NotNull final CRecord aRecord,
            final CTargetAddress[] aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorAddFilter.SLOT_FILTERS);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress[]) slot.getValue();
    }

    /**
     * The handler passes null as the default, so a missing slot leads to its not-null check.
     */
    public static IId getNid(@NotNull final CRecord aRecord, final IId aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorAddFilter.SLOT_NID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * The handler passes the envelope's sender as the default, so omitting this slot means the
     * sender observes for itself.
     */
    public static CTargetAddress getObserver(@NotNull final CRecord aRecord,
            final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorAddFilter.SLOT_OBSERVER);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * The value is unboxed, so a present slot must hold a non-null Boolean. When the slot is
     * absent, the handler's default of false keeps existing filters.
     */
    public static boolean getRemoveOld(@NotNull final CRecord aRecord, final boolean aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorAddFilter.SLOT_REMOVE_OLD);
        if (slot == null) {
            return aDefault;
        }
        return (Boolean) slot.getValue();
    }

    @NotNull
    public static CRecord create() {
        return new CRecord(CRecordTargetMonitorAddFilter.ID);
    }

    public static void setFilter(@NotNull final CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(CRecordTargetMonitorAddFilter.SLOT_FILTER, slot);
    }

    /**
     * Stored as TARGET_ADDRESS_ARRAY so that getFilters can cast the value back to
     * CTargetAddress[].
     */
    public static void setFilters(@NotNull final CRecord aRecord, final CTargetAddress[] aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS_ARRAY,
                aValue);
        aRecord.addSlot(CRecordTargetMonitorAddFilter.SLOT_FILTERS, slot);
    }

    public static void setNid(@NotNull final CRecord aRecord, final IId aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(CRecordTargetMonitorAddFilter.SLOT_NID, slot);
    }

    public static void setObserver(@NotNull final CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(CRecordTargetMonitorAddFilter.SLOT_OBSERVER, slot);
    }

    /**
     * Setting true tells the handler to drop every earlier filter of this observer before adding
     * the new ones.
     */
    public static void setRemoveOld(@NotNull final CRecord aRecord, final boolean aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(CRecordTargetMonitorAddFilter.SLOT_REMOVE_OLD, slot);
    }

}
