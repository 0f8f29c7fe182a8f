/*
 * Static accessors for a GetConfigFileContent record holding a path string and a content string in
 * separate slots. create() gives a CRecord with only ID, and each get/set pair reads and writes
 * its own slot.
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

public final class CRecordGetConfigFileContent implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("70f97cb1-a310-4f17-a41f-b63120ee824f");
    public static final String NAME = "GetConfigFileContent";
    public static final String DESCRIPTION = "Get the content of a configuration file.";

    /**
     * There is one key per field. For example, after setPath(r, p) alone, getPath returns p while
     * getContent still returns its aDefault.
     */
    public static final String SLOT_CONTENT = "10";
    public static final String SLOT_PATH = "1";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when the content slot is missing; otherwise it returns the stored value
     * cast to String. A non-String value throws ClassCastException.
     */
    public static String getContent(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CONTENT);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    public static String getPath(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    /**
     * Builds the STRING slot first, so a CException from the factory leaves the record unchanged.
     */
    public static void setContent(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CONTENT, slot);
    }

    public static void setPath(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
    }
}
