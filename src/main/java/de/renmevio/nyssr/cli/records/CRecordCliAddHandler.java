package de.renmevio.nyssr.cli.records;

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
 * Static accessors for 'CliAddHandler' records. Slot names are keys local to one record type: "1"
 * means Command here, but other record types use "1" for other slots.
 */
public final class CRecordCliAddHandler implements IGeneratedRecord{

    /**
     * ID of the record type.
     */
    public static final IId ID = CIdFactory.fromObject("3eaa3a56-5a84-4f11-b2fc-62da19141013");
    /**
     * Name of the record.
     */
    public static final String NAME = "CliAddHandler";
    /**
     * Description of the record.
     */
    public static final String DESCRIPTION = "Add a Command Handler.";
    /**
     * Slot name for the slot 'Command'.
     */
    public static final String SLOT_COMMAND = "1";
    /**
     * Slot name for the slot 'Help'.
     */
    public static final String SLOT_HELP = "2";
    /**
     * Namespaces in which the record type is used.
     */
    public static final String[] NAMESPACES = {"SYSTEM"};
    /**
     * Flag indicating whether the record is used in a nanoservice.
     */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Creates an empty 'CliAddHandler' record with its ID.
     *
     * @return created record of type {@link CRecord}
     */
    @NotNull
    public static CRecord create() {
        // The new record has no slots, so every getter returns its default until the matching
        // setter has been called.
        return new CRecord(ID);
    }

    /* slot getter */

    /**
     * Get Command.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'Command'.
     */
    public static String[] getCommand(@NotNull final CRecord aRecord, final String[] aDefault) {
        // Only a missing slot falls back to aDefault, and aDefault may itself be null.
        final ISlot slot = aRecord.getSlot(SLOT_COMMAND);
        if (slot == null) {
            return aDefault;
        }
        // The cast is unchecked: a slot under this name holding anything other than a String[]
        // throws ClassCastException here.
        return (String[]) slot.getValue();
    }
    /**
     * Get Help.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'Help'.
     */
    public static String[] getHelp(@NotNull final CRecord aRecord, final String[] aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_HELP);
        if (slot == null) {
            return aDefault;
        }
        return (String[]) slot.getValue();
    }

    /* slot setter */

    /**
     * Set Command.
     *
     * @param aValue   New value of the field 'Command'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setCommand(@NotNull final CRecord aRecord, final String[] aValue) throws CException {
        // The slot is typed STRING_ARRAY so that getCommand can cast it back to String[]. Changing
        // one without the other breaks reads.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_COMMAND, slot);
    }

    /**
     * Set Help.
     *
     * @param aValue   New value of the field 'Help'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setHelp(@NotNull final CRecord aRecord, final String[] aValue) throws CException {
        // Same pattern as setCommand, stored under SLOT_HELP and read back by getHelp as String[].
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_HELP, slot);
    }
}
