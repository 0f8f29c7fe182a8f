/*
 * Defines the record type for renaming a preset: fixed identity constants, plus static helpers
 * that create an empty record and read or write its two string slots. Callers build the record
 * with create() and fill it with the setters. The receiving side reads it back with the getters
 * and passes a fallback for any slot that is absent.
 */
package de.renmevio.nyssr.app.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Rename an Application Preset.
 */
@SuppressWarnings("unused")
public final class CRecordAppRenamePreset implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("d35072f4-107f-4b12-a0c7-0b1324e23042");
    public static final String NAME = "AppRenamePreset";
    public static final String DESCRIPTION = "Rename an Application Preset.";

    /**
     * Slot keys are the strings the values are stored under, so the writer and the reader must use
     * the same constant; the new name goes under "2" and the old name under "1".
     */
    public static final String SLOT_NEW_PRESET_NAME = "2";
    public static final String SLOT_OLD_PRESET_NAME = "1";

    public static final String[] NAMESPACES = new String[] { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when the slot is absent; a present slot holding null yields null, and
     * a value that is not a String fails the cast.
     */
    public static String getNewPresetName(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_NEW_PRESET_NAME);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    public static String getOldPresetName(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_OLD_PRESET_NAME);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    public static void setNewPresetName(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NEW_PRESET_NAME, tmp);
    }

    public static void setOldPresetName(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_OLD_PRESET_NAME, tmp);
    }
}
