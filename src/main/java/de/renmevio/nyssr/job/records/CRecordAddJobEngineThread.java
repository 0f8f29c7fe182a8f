/*
 * Record type AddJobEngineThread with three slots: a thread name, an int priority and an int
 * maximum job count. These mirror the arguments of IJobEngine.appendThread. Static helpers create
 * the record, read each slot with a caller-given default, or write it as a typed slot.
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

public final class CRecordAddJobEngineThread implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("5a75a266-303a-44da-9e33-47db05841678");

    public static final String NAME = "AddJobEngineThread";

    public static final String DESCRIPTION = "Add a thread.";

    /**
     * Slot keys: 1 holds the name, 2 the priority and 3 the max job count; each getter and setter
     * pair shares its key.
     */
    public static final String SLOT_MAX_JOBS = "3";

    public static final String SLOT_NAME = "1";

    public static final String SLOT_PRIORITY = "2";

    public static final String[] NAMESPACES = {
    };

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when the slot is absent; a present value is unboxed to int, which
     * matches the INT slot that setMaxJobs writes.
     */
    public static int getMaxJobs(@NotNull CRecord aRecord, int aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_MAX_JOBS);
        if (slot == null) {
            return aDefault;
        }
        return (int) slot.getValue();
    }

    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * Priority is carried as a plain int, while appendThread takes an EThreadPriority, so whoever
     * reads this record has to convert it.
     */
    public static int getPriority(@NotNull CRecord aRecord, int aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_PRIORITY);
        if (slot == null) {
            return aDefault;
        }
        return (int) slot.getValue();
    }

    public static void setMaxJobs(@NotNull CRecord aRecord, int aValue) throws CException {
        // The INT slot type here matches the int cast in getMaxJobs.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_MAX_JOBS, slot);
    }

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    public static void setPriority(@NotNull CRecord aRecord, int aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_PRIORITY, slot);
    }
}
