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
 * Unlike CliAddHandler, 'Command' here is a single String, not a String[], and it is the only
 * slot. Both record types are in the SYSTEM namespace and marked for nanoservice use.
 */
public final class CRecordCliRemoveHandler implements IGeneratedRecord{

    /**
     * ID of the record type.
     */
    public static final IId ID = CIdFactory.fromObject("aaee82f5-17a1-4925-a0a5-02c1260cb25b");
    /**
     * Name of the record.
     */
    public static final String NAME = "CliRemoveHandler";
    /**
     * Description of the record.
     */
    public static final String DESCRIPTION = "Remove a Command Handler.";
    /**
     * Slot name for the slot 'Command'.
     */
    public static final String SLOT_COMMAND = "1";
    /**
     * Namespaces in which the record type is used.
     */
    public static final String[] NAMESPACES = {"SYSTEM"};
    /**
     * Flag indicating whether the record is used in a nanoservice.
     */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Creates an empty 'CliRemoveHandler' record with its ID.
     *
     * @return created record of type {@link CRecord}
     */
    @NotNull
    public static CRecord create() {
        // Created without slots; getCommand returns its default until setCommand has run.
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
    public static String getCommand(@NotNull final CRecord aRecord, final String aDefault) {
        // Only an absent slot falls back to aDefault.
        final ISlot slot = aRecord.getSlot(SLOT_COMMAND);
        if (slot == null) {
            return aDefault;
        }
        // Throws ClassCastException if slot "1" was stored with a type other than STRING.
        return (String) slot.getValue();
    }

    /* slot setter */

    /**
     * Set Command.
     *
     * @param aValue   New value of the field 'Command'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setCommand(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The STRING type keeps the value readable through the String cast in getCommand.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_COMMAND, slot);
    }
}
