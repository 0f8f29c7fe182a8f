/*
 * Record type NotifyJobFinished with three slots: a thread queue id, the job name and a long
 * elapsed time. The last two match what IJob gives through getJobName and getMilliSecondsElapsed.
 * Static helpers create the record, read each slot with a caller-given default, or write it with
 * its slot type.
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

public final class CRecordNotifyJobFinished implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("cf854cf1-cdc6-457d-b3b5-0a9100aa4739");

    public static final String NAME = "NotifyJobFinished";

    public static final String DESCRIPTION = "Notification: A job has been finished.";

    public static final String SLOT_ELAPSED_TIME = "3";

    public static final String SLOT_JOB_NAME = "2";

    public static final String SLOT_THREAD_QUEUE_ID = "1";

    public static final String[] NAMESPACES = {
    };

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when absent, otherwise unboxes to long, which matches the LONG slot written
     * by setElapsedTime.
     */
    public static long getElapsedTime(@NotNull CRecord aRecord, long aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_ELAPSED_TIME);
        if (slot == null) {
            return aDefault;
        }
        return (long) slot.getValue();
    }

    public static String getJobName(@NotNull CRecord aRecord, String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_JOB_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * The queue id is an IId, not a job UUID; the ID slot type written by setThreadQueueId matches
     * this cast.
     */
    public static IId getThreadQueueId(@NotNull CRecord aRecord, IId aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_THREAD_QUEUE_ID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * Takes a long, so a value from getMilliSecondsElapsed goes in unchanged; for example, a job
     * that ran from 1000 to 1500 is stored as 500.
     */
    public static void setElapsedTime(@NotNull CRecord aRecord, long aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_ELAPSED_TIME, slot);
    }

    public static void setJobName(@NotNull CRecord aRecord, String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_JOB_NAME, slot);
    }

    public static void setThreadQueueId(@NotNull CRecord aRecord, IId aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_THREAD_QUEUE_ID, slot);
    }
}
