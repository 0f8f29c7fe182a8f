/*
 * Defines the record that reports the web login dialog has terminated, carrying one integer reason
 * slot. create() builds an empty record, and setReason stores an INT-typed slot under key 1.
 * getReason reads that slot back, or returns the caller's fallback when it is unset.
 */
package de.renmevio.nyssr.web.dialog.login.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordWebLoginFinished implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("8fb9ef3e-1bb9-4c5f-bf5e-850fe0c9488c");

    public static final String NAME = "WebLoginFinished";

    public static final String DESCRIPTION = "The web login dialog has been terminated.";

    public static final String SLOT_REASON = "1";

    public static final String[] NAMESPACES = {};

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static int getReason(@NotNull final CRecord aRecord, final int aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_REASON);
        if (null == slot) return aDefault;
        // The Object value is cast to int, which unboxes an Integer. This matches the INT slot
        // written by setReason.
        return (int)slot.getValue();
    }

    public static void setReason(@NotNull final CRecord aRecord, final int aValue) throws CException {
        // Wrapping the value with CCommonSlotType.INT keeps the slot type in step with the int
        // cast in getReason.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_REASON, slot);
    }

}
