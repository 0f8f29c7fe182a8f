package de.renmevio.nyssr.impl.job.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * Notification: A job is finished.
 *
 */
public final class CRecordJobFinished implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("cf854cf1-cdc6-457d-b3b5-0a9100aa4739");
    public static final String NAME = "JobFinished";
    public static final String DESCRIPTION = "Notification: A job has been finished.";
    /**
     * Slot keys "1" to "3" are scoped to this record; other records reuse the same strings for
     * unrelated values.
     */
    public static final String SLOT_ELAPSED_TIME = "3";
    public static final String SLOT_JOB_NAME = "2";
    public static final String SLOT_THREAD_QUEUE_ID = "1";
    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Creates an instance.
     *
     * @return
     *         The instance, never {@code null}.
     */
    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Read the parameter "elapsedTime".
     *
     * @param aDefault
     *            The default value.
     *
     * @param aRecord
     *            The CRecord.
     *
     * @return
     *         The value.
     */
    public static long getElapsedTime(@NotNull final CRecord aRecord, final long aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_ELAPSED_TIME);
        if(slot == null) {
            // The default is returned only for a missing slot.
            return aDefault;
        }
        // Expects a Long; an Integer stored under this key throws ClassCastException even though
        // it would fit in a long.
        return ((Long) slot.getValue()).longValue();
        }

    /**
     * Read the parameter "jobName".
     *
     * @param aDefault
     *            The default value.
     *
     * @param aRecord
     *            The CRecord.
     *
     * @return
     *         The value.
     */
    public static String getJobName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_JOB_NAME);
        if(slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
        }

    /**
     * Read the parameter "threadQueueId".
     *
     * @param aDefault
     *            The default value.
     *
     * @param aRecord
     *            The CRecord.
     *
     * @return
     *         The value.
     */
    public static IId getThreadQueueId(@NotNull final CRecord aRecord, final IId aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_THREAD_QUEUE_ID);
        if(slot == null) {
            return aDefault;
        }
        // Cast to IId matches setThreadQueueId, which stores the value as an ID slot.
        return (IId) slot.getValue();
        }

    /**
     * Set the parameter "elapsedTime".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setElapsedTime(@NotNull final CRecord aRecord, final long aValue) throws CException {
        // Boxing to Long is required, since getElapsedTime casts the stored value to Long.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, Long.valueOf(aValue));
        aRecord.addSlot(SLOT_ELAPSED_TIME, slot);
    }

    /**
     * Set the parameter "jobName".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setJobName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_JOB_NAME, slot);
    }

    /**
     * Set the parameter "threadQueueId".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setThreadQueueId(@NotNull final CRecord aRecord, final IId aValue) throws CException {
        // Stored with the ID slot type; getThreadQueueId reads it back as IId.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_THREAD_QUEUE_ID, slot);
    }

}
