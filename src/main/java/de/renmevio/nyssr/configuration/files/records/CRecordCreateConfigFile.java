/*
 * Static accessors for a CreateConfigFile record with three string slots: content, filename and
 * path. create() gives a CRecord with only ID set. Each setter wraps its value as a STRING slot
 * and adds it under its own key, and the matching getter reads it back.
 */
package de.renmevio.nyssr.configuration.files.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordCreateConfigFile implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("13178373-4d13-4997-a5eb-c4429f8c565a");
    public static final String NAME = "CreateConfigFile";
    public static final String DESCRIPTION = "Create a new configuration file and with the given content.";

    /**
     * Each field lives under its own key, so a getter finds a value only if its setter used the
     * same constant.
     */
    public static final String SLOT_CONTENT = "2";
    public static final String SLOT_FILENAME = "1";
    public static final String SLOT_PATH = "10";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Falls back to aDefault only when the content slot is absent, so a caller passing null as the
     * default must handle null. A non-String slot value throws ClassCastException.
     */
    public static String getContent(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CONTENT);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    public static String getFilename(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_FILENAME);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    /**
     * Uses the same lookup as the other getters but on SLOT_PATH. For example, a record with only
     * the filename set returns aDefault here.
     */
    public static String getPath(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    public static void setContent(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CONTENT, slot);
    }

    public static void setFilename(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_FILENAME, slot);
    }

    /**
     * CSlotFactoryHelper.fromObject may throw CException, which reaches the caller before any slot
     * is added.
     */
    public static void setPath(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
    }
}
