/*
 * Record type named AddJob with one slot that carries the job itself. Static helpers create the
 * record and read or write that slot.
 */
package de.renmevio.nyssr.job.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordAddJob implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("3a8ff4c4-dfc8-4bd8-b2b0-29d6b46a13e6");

    public static final String NAME = "AddJob";

    public static final String DESCRIPTION = "Add a job.";

    /**
     * Slot key shared by getJob and setJob; changing it makes records built with the old key read
     * as empty.
     */
    public static final String SLOT_JOB = "1";

    public static final String[] NAMESPACES = {
    };

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when the slot was never set, otherwise the stored object as is, with no
     * type check or cast.
     */
    public static Object getJob(@NotNull CRecord aRecord, Object aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_JOB);
        if (slot == null) {
            return aDefault;
        }
        return slot.getValue();
    }

    public static void setJob(@NotNull CRecord aRecord, Object aValue) throws CException {
        // Wrapped as an OBJECT slot, so any value is accepted when written.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_JOB, slot);
    }
}
