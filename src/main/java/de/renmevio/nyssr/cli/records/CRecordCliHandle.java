package de.renmevio.nyssr.cli.records;

import de.renmevio.nyssr.address.CTargetAddress;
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
 * Accessors for 'CliHandle' records. Slot names are compared as strings, so "10" and "11" are
 * distinct from "1". Names "5" to "9" are unused.
 */
public final class CRecordCliHandle implements IGeneratedRecord{

    /**
     * ID of the record type.
     */
    public static final IId ID = CIdFactory.fromObject("d9c9e057-b172-40a5-8ae0-23d51e226321");
    /**
     * Name of the record.
     */
    public static final String NAME = "CliHandle";
    /**
     * Description of the record.
     */
    public static final String DESCRIPTION = "Forward the command line to the command line manager.";
    /**
     * Slot name for the slot 'Arguments'.
     */
    public static final String SLOT_ARGUMENTS = "4";
    /**
     * Slot name for the slot 'Command'.
     */
    public static final String SLOT_COMMAND = "3";
    /**
     * Slot name for the slot 'CommandLine'.
     */
    public static final String SLOT_COMMAND_LINE = "1";
    /**
     * Slot name for the slot 'Display'.
     */
    public static final String SLOT_DISPLAY = "2";
    /**
     * Slot name for the slot 'IsValidCommand'.
     */
    public static final String SLOT_IS_VALID_COMMAND = "10";
    /**
     * Slot name for the slot 'Output'.
     */
    public static final String SLOT_OUTPUT = "11";
    /**
     * Namespaces in which the record type is used.
     */
    public static final String[] NAMESPACES = {};
    /**
     * Flag indicating whether the record is used in a nanoservice.
     */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Creates an empty 'CliHandle' record with its ID.
     *
     * @return created record of type {@link CRecord}
     */
    @NotNull
    public static CRecord create() {
        // The new record has no slots; every getter returns its default until the matching setter
        // has run.
        return new CRecord(ID);
    }

    /* slot getter */

    /**
     * Get Arguments.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'Arguments'.
     */
    public static String[] getArguments(@NotNull final CRecord aRecord, final String[] aDefault) {
        // Returns aDefault only when the slot is absent; a present slot is returned as stored.
        final ISlot slot = aRecord.getSlot(SLOT_ARGUMENTS);
        if (slot == null) {
            return aDefault;
        }
        // Unchecked cast: a slot holding anything but a String[] throws ClassCastException.
        return (String[]) slot.getValue();
    }
    /**
     * Get Command.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'Command'.
     */
    public static String getCommand(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_COMMAND);
        if (slot == null) {
            return aDefault;
        }
        // Throws ClassCastException if the slot was stored with a non-STRING type.
        return (String) slot.getValue();
    }
    /**
     * Get CommandLine.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'CommandLine'.
     */
    public static String getCommandLine(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_COMMAND_LINE);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }
    /**
     * Get Display.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'Display'.
     */
    public static CTargetAddress getDisplay(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        // Returns aDefault when no display was set, so callers must handle whatever default they
        // pass, including null.
        final ISlot slot = aRecord.getSlot(SLOT_DISPLAY);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }
    /**
     * Get IsValidCommand.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'IsValidCommand'.
     */
    public static boolean getIsValidCommand(@NotNull final CRecord aRecord, final boolean aDefault) {
        // The primitive default applies only when the slot is absent.
        final ISlot slot = aRecord.getSlot(SLOT_IS_VALID_COMMAND);
        if (slot == null) {
            return aDefault;
        }
        // Unboxing: a present slot holding null throws NullPointerException here, and a
        // non-Boolean value throws ClassCastException.
        return (Boolean) slot.getValue();
    }
    /**
     * Get Output.
     *
     * @param aRecord  Instance record.
     * @param aDefault Default (if the field doesn't exist).
     * @return Value of the @aRecord field 'Output'.
     */
    public static String getOutput(@NotNull final CRecord aRecord, final String aDefault) {
        // Output also falls back to aDefault when the slot is absent. An empty record therefore
        // reads the same as one without output.
        final ISlot slot = aRecord.getSlot(SLOT_OUTPUT);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /* slot setter */

    /**
     * Set Arguments.
     *
     * @param aValue   New value of the field 'Arguments'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setArguments(@NotNull final CRecord aRecord, final String[] aValue) throws CException {
        // STRING_ARRAY must match the String[] cast in getArguments. Changing one without the
        // other breaks reads.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_ARGUMENTS, slot);
    }

    /**
     * Set Command.
     *
     * @param aValue   New value of the field 'Command'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setCommand(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_COMMAND, slot);
    }

    /**
     * Set CommandLine.
     *
     * @param aValue   New value of the field 'CommandLine'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setCommandLine(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_COMMAND_LINE, slot);
    }

    /**
     * Set Display.
     *
     * @param aValue   New value of the field 'Display'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setDisplay(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
        // TARGET_ADDRESS must match the CTargetAddress cast in getDisplay.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_DISPLAY, slot);
    }

    /**
     * Set IsValidCommand.
     *
     * @param aValue   New value of the field 'IsValidCommand'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setIsValidCommand(@NotNull final CRecord aRecord, final boolean aValue) throws CException {
        // The boolean is autoboxed to Boolean when passed to the factory; getIsValidCommand
        // unboxes it again.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_IS_VALID_COMMAND, slot);
    }

    /**
     * Set Output.
     *
     * @param aValue   New value of the field 'Output'.
     * @param aRecord  Instance record.
     * @throws CException If an error occurs (Adding the field to the record).
     */
    public static void setOutput(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_OUTPUT, slot);
    }

}
