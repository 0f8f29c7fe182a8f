/*
 * Defines the runnable-preset record: a preset name plus an application's name, short and long
 * descriptions and icon path, all held as strings. create stamps a new record with ID. The setters
 * turn each value into a STRING slot under a fixed numeric key, and the getters read that key
 * back, returning the caller's default when it is missing. Reader and writer stay in step only
 * through the shared SLOT_ constants, so a key changed for one must change for both.
 */
package de.renmevio.nyssr.app.records;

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
 * Represents a runnable preset
 * <p>
 * This is an automatically generated class!
 */
public final class CRecordDataRunnablePreset implements IGeneratedRecord {

    /**
     * Type identifier for records built by create, made once from the fixed string.
     */
    public static final IId ID = CIdFactory.fromObject(
            "2e4aa8e3-6143-4f55-9908-c8010b272f84");

    public static final String NAME = "DataRunnablePreset";

    public static final String DESCRIPTION = "A runnable preset";

    /**
     * Keys follow the field's role, not declaration order: preset name 1, application name 2,
     * short description 3, long description 4, icon path 5.
     */
    public static final String SLOT_APPLICATION_LONG_DESCRIPTION = "4";

    public static final String SLOT_APPLICATION_NAME = "2";

    public static final String SLOT_APPLICATION_SHORT_DESCRIPTION = "3";

    public static final String SLOT_ICON_PATH = "5";

    public static final String SLOT_PRESET_NAME = "1";

    public static final String[] NAMESPACES = new String[]{};

    public static final boolean IS_NANO_SERVICE = false;


    /**
     * The new record starts with no slots, so each getter returns its default until the field is
     * set.
     */
    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }


    /**
     * aDefault covers only a missing slot; a stored null comes back as null, and a value that is
     * not a String fails the cast.
     */
    public static String getApplicationLongDescription(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_LONG_DESCRIPTION);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    public static String getApplicationName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_NAME);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    public static String getApplicationShortDescription(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_SHORT_DESCRIPTION);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    public static String getIconPath(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_ICON_PATH);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    /**
     * Reads key 1, the key setPresetName writes.
     */
    public static String getPresetName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_PRESET_NAME);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }


    /**
     * Every setter here uses the STRING slot type, so every getter's String cast matches; a
     * CException from the factory or from addSlot goes to the caller.
     */
    public static void setApplicationLongDescription(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_APPLICATION_LONG_DESCRIPTION, _slot);
    }

    public static void setApplicationName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_APPLICATION_NAME, _slot);
    }

    public static void setApplicationShortDescription(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_APPLICATION_SHORT_DESCRIPTION, _slot);
    }

    public static void setIconPath(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ICON_PATH, _slot);
    }

    /**
     * Writes key 1, so getPresetName reads this value back.
     */
    public static void setPresetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PRESET_NAME, _slot);
    }

}
