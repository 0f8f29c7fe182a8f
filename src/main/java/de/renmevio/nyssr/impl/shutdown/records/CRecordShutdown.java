package de.renmevio.nyssr.impl.shutdown.records;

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
 * ShutDown.
 * Namespaces:
 *    SYSTEM
 */
public final class CRecordShutdown implements IGeneratedRecord {

    /** ID of the record. */
    public static final IId ID = CIdFactory.fromObject("92f2a8bc-0912-4343-b242-ac958dc2f239");
    /** Name of the record. */
    public static final String NAME = "Shutdown";
    /** Description of the record. */
    public static final String DESCRIPTION = "ShutDown.";
    /** ID of slot <code>Code</code> */
    public static final String SLOT_CODE = "1";

    /** The NIDs the message is used in. */
    public static final String[] NAMESPACES = new String[]{
        "SYSTEM",
    };
    /** Information, if the message is a nano service. */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new Record with the ID of {@link #ID}.
     *
     * @return Record
     */
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns the exit code stored in slot "1", or aDefault if the slot is absent. The cast
     * expects the INT value written by setCode. The shutdown target reads the code with a default
     * of 0.
     */
    public static int getCode(@NotNull CRecord aRecord, int aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CODE);
        if (slot ==  null) {
            return aDefault;
        }
        return (int) slot.getValue();
    }

    /**
     * Stores the exit code as an INT slot under SLOT_CODE, which is the form getCode reads back.
     */
    public static void setCode(@NotNull CRecord aRecord, int aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_CODE, slot);
    }
}
