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
 * The 'Help' slot here is a single String, unlike the String[] 'Help' slot in CliAddHandler. The
 * two record types cannot share accessors.
 */
public final class CRecordCliGetHelp implements IGeneratedRecord{

    /**
     * ID of the record type.
     */
    public static final IId ID = CIdFactory.fromObject("a53b0278-48e1-48b1-9220-8cc1a4d73197");
    /**
     * Name of the record.
     */
    public static final String NAME = "CliGetHelp";
    /**
     * Description of the record.
     */
    public static final String DESCRIPTION = "Get the local help output.";
    /**
     * Slot name for the slot 'Help'.
     */
    public static final String SLOT_HELP = "1";
    /**
     * Namespaces in which the record type is used.
     */
    public static final String[] NAMESPACES = {};
    /**
     * Flag indicating whether the record is used in a nanoservice.
     */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Creates an empty 'CliGetHelp' record with its ID.
     *
     * @return created record of type {@link CRecord}
     */
    @NotNull
    public static CRecord create() {
        // Created without slots; getHelp returns its default until setHelp has been called.
        return new CRecord(ID);
    }

    /* slot getter */

    /**
     * Get Help.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'Help'.
     */
    public static String getHelp(@NotNull final CRecord aRecord, final String aDefault) {
        // Only an absent slot falls back to aDefault. A present slot whose value is null yields
        // null, not the default.
        final ISlot slot = aRecord.getSlot(SLOT_HELP);
        if (slot == null) {
            return aDefault;
        }
        // Throws ClassCastException if the slot was stored with a type other than STRING.
        return (String) slot.getValue();
    }

    /* slot setter */

    /**
     * Set Help.
     *
     * @param aValue   New value of the field 'Help'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setHelp(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The STRING type matches the cast in getHelp.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_HELP, slot);
    }
}
