/*
 * Record type RemoveJob with one slot holding the UUID of the job to remove, the same value
 * IJob.getId returns. Static helpers create the record and read or write that slot.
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

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordRemoveJob implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("a92405b8-00a9-4ff8-9384-a1cae191a91b");

    public static final String NAME = "RemoveJob";

    public static final String DESCRIPTION = "Remove a job.";

    /**
     * Names the job by id alone, unlike CRecordAddJob, which carries the job object.
     */
    public static final String SLOT_JOB_ID = "1";

    public static final String[] NAMESPACES = {
    };

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when no id was set, otherwise casts the stored value to UUID.
     */
    public static UUID getJobId(@NotNull CRecord aRecord, UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_JOB_ID);
        if (slot == null) {
            return aDefault;
        }
        return (UUID) slot.getValue();
    }

    public static void setJobId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        // Stored as a UUID slot type so that the getter's cast matches.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_JOB_ID, slot);
    }
}
