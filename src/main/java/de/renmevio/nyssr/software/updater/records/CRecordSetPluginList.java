/*
 * Defines the SetPluginList record type with four optional slots: a library list under key "1", a
 * plugin list under "2", a list of plugins to load under "3" and a reboot flag under "4". create()
 * builds an empty record with this type's ID. Each setter wraps its value in a typed slot and adds
 * it under its key, and the matching getter reads it back. A getter returns the caller's default
 * only when its slot is absent. The lists are stored exactly as given; nothing here parses or
 * normalizes the name forms described in DESCRIPTION.
 */
package de.renmevio.nyssr.software.updater.records;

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
 * You can create a new record of this type with {@link CRecordSetPluginList#create()}
 */
public final class CRecordSetPluginList implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("55310d32-5724-4c36-a108-b03c0481b746");
    public static final String NAME = "SetPluginList";
    public static final String DESCRIPTION = "Set the library and plugin list of the node. Entries can have short names (json-simple), long names (json-simple-1.1.1), full names (json-simple-1.1.1.jar) or additional hash codes (json-simple-1.1.1.jar(XYNWCBXB3367HES79YHDNA9G6G)).";
    public static final String SLOT_LIBRARY_LIST = "1";
    public static final String SLOT_PLUGIN_LIST = "2";
    public static final String SLOT_PLUGIN_TO_LOAD_LIST = "3";
    public static final String SLOT_REBOOT = "4";
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;



    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when the slot is missing; the value must be a String array, or the cast
     * throws ClassCastException.
     */
    public static String[] getLibraryList(@NotNull final CRecord aRecord, final String[] aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_LIBRARY_LIST);
        if(tSlot == null) {
            return aDefault;
        }
        return (String[])tSlot.getValue();
    }

    /**
     * This uses key "2", not the "1" used by GetPluginList, so the two record types do not share
     * slot keys.
     */
    public static String[] getPluginList(@NotNull final CRecord aRecord, final String[] aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_PLUGIN_LIST);
        if(tSlot == null) {
            return aDefault;
        }
        return (String[])tSlot.getValue();
    }

    /**
     * Reads key "3" the same way as the other list getters, returning aDefault when the slot is
     * absent.
     */
    public static String[] getPluginToLoadList(@NotNull final CRecord aRecord, final String[] aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_PLUGIN_TO_LOAD_LIST);
        if(tSlot == null) {
            return aDefault;
        }
        return (String[])tSlot.getValue();
    }

    /**
     * Casting with (boolean) casts to Boolean and unboxes, so the stored value must be a non-null
     * Boolean. For example, getReboot(r, false) on a record without key "4" returns false.
     */
    public static boolean getReboot(@NotNull final CRecord aRecord, final boolean aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_REBOOT);
        if(tSlot == null) {
            return aDefault;
        }
        return (boolean)tSlot.getValue();
    }

    /**
     * The library list goes into a STRING_ARRAY slot under key "1", and either step may throw
     * CException.
     */
    public static void setLibraryList(@NotNull final CRecord aRecord, final String[] aLibraryList) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aLibraryList);
        aRecord.addSlot(SLOT_LIBRARY_LIST, tSlot);
    }

    public static void setPluginList(@NotNull final CRecord aRecord, final String[] aPluginList) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aPluginList);
        aRecord.addSlot(SLOT_PLUGIN_LIST, tSlot);
    }

    /**
     * This uses the same STRING_ARRAY wrapping as the other list setters, under key "3".
     */
    public static void setPluginToLoadList(@NotNull final CRecord aRecord, final String[] aPluginToLoadList) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aPluginToLoadList);
        aRecord.addSlot(SLOT_PLUGIN_TO_LOAD_LIST, tSlot);
    }

    /**
     * The flag is boxed into a BOOLEAN slot under key "4"; slot creation or addSlot may throw
     * CException.
     */
    public static void setReboot(@NotNull final CRecord aRecord, final boolean aReboot) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aReboot);
        aRecord.addSlot(SLOT_REBOOT, tSlot);
    }
}
