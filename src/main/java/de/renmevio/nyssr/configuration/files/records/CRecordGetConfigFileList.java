/*
 * Static accessors for a GetConfigFileList record whose single field is a string array kept in the
 * slot keyed by SLOT_LIST. create() returns a CRecord with only ID.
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

public final class CRecordGetConfigFileList implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("a4bc3b2b-38a8-47dc-a064-6a40d0d1550c");
    public static final String NAME = "GetConfigFileList";
    public static final String DESCRIPTION = "Get the list of configuration files loaded at startup.";

    public static final String SLOT_LIST = "1";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when no list slot exists; otherwise it casts the value to String[]. A slot
     * of another type throws ClassCastException.
     */
    public static String[] getList(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_LIST);
        if (slot == null) {
            return aDefault;
        }
        return (String[])slot.getValue();
    }

    /**
     * Uses STRING_ARRAY rather than STRING, which matches the String[] cast in getList. A
     * CException from the factory is raised before addSlot runs.
     */
    public static void setList(@NotNull CRecord aRecord, String[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_LIST, slot);
    }
}
