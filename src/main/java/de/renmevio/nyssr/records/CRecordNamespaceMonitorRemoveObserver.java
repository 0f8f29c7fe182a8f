/*
 * Typed accessors for a record that removes an observer from the namespace monitor. It holds one
 * CTargetAddress under slot key "observer", the same key CRecordNamespaceMonitorRemoveFilter uses.
 * getObserver returns the caller's default only when that slot is missing.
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

public final class CRecordNamespaceMonitorRemoveObserver implements IGeneratedRecord {
    /**
     * Fixed record type identifier, created once and stamped on each record by create().
     */
    public final static IId ID = CIdFactory.fromObject("bb332fc6-d545-4a4a-aeaa-a7bd41cb63d3");

    public final static String NAME = "NamespaceMonitorRemoveObserver";

    public final static String DESCRIPTION = "Remove an observer (the sender) from the namespace monitor.";

    public final static String SLOT_OBSERVER = "observer";

    public static CTargetAddress getObserver(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_OBSERVER);
        if (readSlot == null) {
            return aDefault;
        }
        return (CTargetAddress)readSlot.getValue();
    }

    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress aObserver) throws CException {
        // Stored as a TARGET_ADDRESS slot so the cast in getObserver succeeds.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aObserver);
        aRecord.addSlot(SLOT_OBSERVER, writeSlot);
    }

    /**
     * Scoped to "SYSTEM", with IS_NANO_SERVICE true, like the other monitor request records.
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
