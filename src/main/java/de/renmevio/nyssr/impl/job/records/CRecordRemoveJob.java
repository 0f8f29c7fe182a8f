package de.renmevio.nyssr.impl.job.records;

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

/**
 * Remove a job.
 *
 */
public final class CRecordRemoveJob implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("a92405b8-00a9-4ff8-9384-a1cae191a91b");
    public static final String NAME = "RemoveJob";
    public static final String DESCRIPTION = "Remove a job.";
    /**
     * This key is only unique inside this record; other records also use "1".
     */
    public static final String SLOT_JOB_ID = "1";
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
     * Read the parameter "jobId".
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
    public static UUID getJobId(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_JOB_ID);
        if(slot == null) {
            return aDefault;
        }
        // Expects java.util.UUID, not IId; setJobId stores it with the UUID slot type.
        return (UUID) slot.getValue();
        }

    /**
     * Set the parameter "jobId".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setJobId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        // The slot type must stay UUID to match the cast in getJobId.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_JOB_ID, slot);
    }

}
