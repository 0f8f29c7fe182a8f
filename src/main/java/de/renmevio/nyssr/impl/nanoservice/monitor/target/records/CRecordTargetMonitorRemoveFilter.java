/*
 * Builds and reads the slots of the request that asks the target-monitor target to remove one
 * filter, several filters or an observer's whole registration. create returns an empty record with
 * ID. Setters store typed slots under this class's keys, and getters cast them back or return the
 * caller's default. The handler reads only through these getters, so a remove record must be
 * filled with these setters and not with the add record's.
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

public final class CRecordTargetMonitorRemoveFilter implements IGeneratedRecord {

    public static final IId ID = CIdFactory
            .fromObject("8080070b-d3a5-47a9-b5b6-8d69def09c6d");
    public static final String NAME = "TargetMonitorRemoveFilter";
    public static final String DESCRIPTION = "Remove one or more or all Target Monitor Filter.";
    public static final String[] NAMESPACES = { "SYSTEM" };

    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Only nid is the same key as in the add record. Observer, filter, filters and remove-all use
     * other keys, so a remove record filled with the add record's setters would have only its nid
     * found by the handler.
     */
    public static final String SLOT_NID = "nid";
    public static final String SLOT_OBSERVER = "1";
    public static final String SLOT_FILTER = "2";
    public static final String SLOT_FILTERS = "3";
    public static final String SLOT_REMOVE_ALL = "4";

    /**
     * The handler wraps this address in a new CTargetAddressFilter and passes it to removeFilter.
     * This is skipped when removeAll is true.
     */
    public static CTargetAddress getFilter(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorRemoveFilter.SLOT_FILTER);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * Each array entry is removed as its own filter. A missing slot gives aDefault, which the
     * handler sets to null to skip the loop.
     */
    public static CTargetAddress[] getFilters(@NotNull final CRecord aRecord,
            final CTargetAddress[] aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorRemoveFilter.SLOT_FILTERS);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress[]) slot.getValue();
    }

    /**
     * The handler's default is null, so a record without this slot reaches its not-null check with
     * null.
     */
    public static IId getNid(@NotNull final CRecord aRecord, final IId aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorRemoveFilter.SLOT_NID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * The handler defaults to the envelope's sender, so by default a sender removes its own
     * filters.
     */
    public static CTargetAddress getObserver(@NotNull final CRecord aRecord,
            final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorRemoveFilter.SLOT_OBSERVER);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * The value is unboxed, so a present slot must hold a non-null Boolean. When true, the handler
     * calls removeObserver and ignores the filter slots entirely.
     */
    public static boolean getRemoveAll(@NotNull final CRecord aRecord, final boolean aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordTargetMonitorRemoveFilter.SLOT_REMOVE_ALL);
        if (slot == null) {
            return aDefault;
        }
        return (Boolean) slot.getValue();
    }

    @NotNull
    public static CRecord create() {
        return new CRecord(CRecordTargetMonitorRemoveFilter.ID);
    }

    public static void setFilter(@NotNull final CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(CRecordTargetMonitorRemoveFilter.SLOT_FILTER, slot);
    }

    /**
     * Uses TARGET_ADDRESS_ARRAY so that getFilters' cast to CTargetAddress[] holds.
     */
    public static void setFilters(@NotNull final CRecord aRecord, final CTargetAddress[] aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS_ARRAY,
                aValue);
        aRecord.addSlot(CRecordTargetMonitorRemoveFilter.SLOT_FILTERS, slot);
    }

    public static void setNid(@NotNull final CRecord aRecord, final IId aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(CRecordTargetMonitorRemoveFilter.SLOT_NID, slot);
    }

    public static void setObserver(@NotNull final CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(CRecordTargetMonitorRemoveFilter.SLOT_OBSERVER, slot);
    }

    /**
     * With true, the handler removes the observer as a whole, whatever filter slots the record
     * also carries.
     */
    public static void setRemoveAll(@NotNull final CRecord aRecord, final boolean aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(CRecordTargetMonitorRemoveFilter.SLOT_REMOVE_ALL, slot);
    }

}
