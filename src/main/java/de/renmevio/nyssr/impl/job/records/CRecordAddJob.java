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
 * Add a job.
 *
 */
public final class CRecordAddJob implements IGeneratedRecord {
    /**
     * Fixed id that create stamps on every new record of this kind; it must stay stable across
     * runs.
     */
    public static final IId ID = CIdFactory.fromObject("3a8ff4c4-dfc8-4bd8-b2b0-29d6b46a13e6");
    public static final String NAME = "AddJob";
    public static final String DESCRIPTION = "Add a job.";
    /**
     * Slot key within the record; getJob and setJob must use this same constant.
     */
    public static final String SLOT_JOB = "1";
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
     * Read the parameter "job".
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
    public static Object getJob(@NotNull final CRecord aRecord, final Object aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_JOB);
        if(slot == null) {
            // The default is used only when the slot is absent, not when it holds null.
            return aDefault;
        }
        // Returned as stored, with no cast, so callers must know the real type.
        return slot.getValue();
        }

    /**
     * Set the parameter "job".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setJob(@NotNull final CRecord aRecord, final Object aValue) throws CException {
        // An OBJECT slot accepts any value type.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_JOB, slot);
    }

}
