/*
 * Typed accessors for a record that asks the namespace monitor to remove a filter. It has the same
 * three slots as CRecordNamespaceMonitorAddFilter, but under named keys: "observer", "filter" and
 * "filterList". Each getter returns the caller's default only when its slot is missing, and
 * otherwise casts the stored value to the expected type. Filter, filter list and observer can be
 * set independently; a getter never fails just because another slot is unset.
 */
package de.renmevio.nyssr.records;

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

public final class CRecordNamespaceMonitorRemoveFilter implements IGeneratedRecord {
    /**
     * Record type identifier, built once from a fixed string and attached by create().
     */
    public final static IId ID = CIdFactory.fromObject("9a57d7b8-b76a-4bd7-a4d2-ff97db01107f");

    public final static String NAME = "NamespaceMonitorRemoveFilter";

    public final static String DESCRIPTION = "Remove filter from the namespace monitor.";

    public final static String SLOT_FILTER = "filter";

    public static IId getFilter(@NotNull CRecord aRecord, IId aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_FILTER);
        if (readSlot == null) {
            return aDefault;
        }
        return (IId)readSlot.getValue();
    }

    public static void setFilter(@NotNull CRecord aRecord, IId aFilter) throws CException {
        // The ID slot type here keeps the cast to IId in getFilter valid.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aFilter);
        aRecord.addSlot(SLOT_FILTER, writeSlot);
    }

    public final static String SLOT_FILTER_LIST = "filterList";

    public static IId[] getFilterList(@NotNull CRecord aRecord, IId[] aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_FILTER_LIST);
        if (readSlot == null) {
            return aDefault;
        }
        return (IId[])readSlot.getValue();
    }

    public static void setFilterList(@NotNull CRecord aRecord, IId[] aFilterList) throws CException {
        // Kept as an ID_ARRAY slot; getFilterList casts it back to IId[], or hands back the
        // default array unchanged when "filterList" is absent.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aFilterList);
        aRecord.addSlot(SLOT_FILTER_LIST, writeSlot);
    }

    public final static String SLOT_OBSERVER = "observer";

    public static CTargetAddress getObserver(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_OBSERVER);
        if (readSlot == null) {
            return aDefault;
        }
        return (CTargetAddress)readSlot.getValue();
    }

    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress aFilter) throws CException {
        // Stored as a TARGET_ADDRESS slot, the type getObserver casts to.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aFilter);
        aRecord.addSlot(SLOT_OBSERVER, writeSlot);
    }

    /**
     * Scoped to the single namespace "SYSTEM", like the add-filter record.
     */
    public final static String[] NAMESPACES = new String[] {
        "SYSTEM"
    };

    public final static boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }
}
