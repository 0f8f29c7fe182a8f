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
 * Add a thread.
 *
 */
public final class CRecordAddThread implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("5a75a266-303a-44da-9e33-47db05841678");
    public static final String NAME = "AddThread";
    public static final String DESCRIPTION = "Add a thread.";
    /**
     * Keys are numbered strings that do not follow declaration order ("maxJobs" is "3"), so always
     * use these constants, never literals.
     */
    public static final String SLOT_MAX_JOBS = "3";
    public static final String SLOT_NAME = "1";
    public static final String SLOT_PRIORITY = "2";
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
     * Read the parameter "maxJobs".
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
    public static int getMaxJobs(@NotNull final CRecord aRecord, final int aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_MAX_JOBS);
        if(slot == null) {
            return aDefault;
        }
        // Expects an Integer as setMaxJobs stores it; another type throws ClassCastException, and
        // a null value throws NullPointerException on unboxing.
        return ((Integer) slot.getValue()).intValue();
        }

    /**
     * Read the parameter "name".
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
    public static String getName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_NAME);
        if(slot == null) {
            // The default applies only when the slot is missing.
            return aDefault;
        }
        // A slot holding anything but a String throws ClassCastException.
        return (String) slot.getValue();
        }

    /**
     * Read the parameter "priority".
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
    public static int getPriority(@NotNull final CRecord aRecord, final int aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_PRIORITY);
        if(slot == null) {
            return aDefault;
        }
        // Same unboxing rule as getMaxJobs: Integer only.
        return ((Integer) slot.getValue()).intValue();
        }

    /**
     * Set the parameter "maxJobs".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setMaxJobs(@NotNull final CRecord aRecord, final int aValue) throws CException {
        // Boxed to Integer and stored as an INT slot, which is what the getters cast back to.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, Integer.valueOf(aValue));
        aRecord.addSlot(SLOT_MAX_JOBS, slot);
    }

    /**
     * Set the parameter "name".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    /**
     * Set the parameter "priority".
     *
     * @param aRecord
     *            The CRecord.
     *
     * @param aValue
     *            The value.
     *
     * @throws CException
     */
    public static void setPriority(@NotNull final CRecord aRecord, final int aValue) throws CException {
        // Must stay INT and Integer to match getPriority's cast.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, Integer.valueOf(aValue));
        aRecord.addSlot(SLOT_PRIORITY, slot);
    }

}
