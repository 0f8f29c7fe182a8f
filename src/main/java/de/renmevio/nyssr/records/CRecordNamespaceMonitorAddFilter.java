/*
 * Typed accessors for a record that asks the namespace monitor to add an observer filter. create()
 * builds a record carrying ID, and each set/get pair writes or reads one slot under a fixed short
 * key: observer "1", filter "2", filter list "3". Getters return the caller's default only when
 * the slot is absent; otherwise they cast the stored value, so a slot holding another type fails
 * with ClassCastException. These keys differ from the named keys in
 * CRecordNamespaceMonitorRemoveFilter, so the two record kinds cannot be read with each other's
 * accessors.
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

public final class CRecordNamespaceMonitorAddFilter implements IGeneratedRecord {
    /**
     * Record type identifier, built once from a fixed string; create() passes it to every new
     * record.
     */
    public final static IId ID = CIdFactory.fromObject("ece310c9-0d58-4684-9ce5-b65024e65a61");

    public final static String NAME = "NamespaceMonitorAddFilter";

    public final static String DESCRIPTION = "Add an observer filter to the namespace monitor.";

    public final static String SLOT_FILTER = "2";

    public static IId getFilter(@NotNull CRecord aRecord, IId aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_FILTER);
        if (readSlot == null) {
            return aDefault;
        }
        return (IId)readSlot.getValue();
    }

    public static void setFilter(@NotNull CRecord aRecord, IId aFilter) throws CException {
        // Wraps the value in a common ID slot before adding it, so the cast to IId in getFilter
        // matches.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aFilter);
        aRecord.addSlot(SLOT_FILTER, writeSlot);
    }

    public final static String SLOT_FILTER_LIST = "3";

    public static IId[] getFilterList(@NotNull CRecord aRecord, IId[] aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_FILTER_LIST);
        if (readSlot == null) {
            return aDefault;
        }
        return (IId[])readSlot.getValue();
    }

    public static void setFilterList(@NotNull CRecord aRecord, IId[] aFilterList) throws CException {
        // Stored as an ID_ARRAY slot and cast back to IId[] on read. For example, a record never
        // given slot "3" makes getFilterList return the very array the caller passed as default.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aFilterList);
        aRecord.addSlot(SLOT_FILTER_LIST, writeSlot);
    }

    public final static String SLOT_OBSERVER = "1";

    public static CTargetAddress getObserver(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_OBSERVER);
        if (readSlot == null) {
            return aDefault;
        }
        return (CTargetAddress)readSlot.getValue();
    }

    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress aFilter) throws CException {
        // Written as a TARGET_ADDRESS slot, matching the cast in getObserver.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aFilter);
        aRecord.addSlot(SLOT_OBSERVER, writeSlot);
    }

    /**
     * Lists this record under the single namespace "SYSTEM".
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
