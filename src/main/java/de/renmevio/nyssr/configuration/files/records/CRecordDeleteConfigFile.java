/*
 * Static accessors for a DeleteConfigFile record whose only field is a path string in the slot
 * keyed by SLOT_PATH. create() returns a CRecord holding just ID.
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

public final class CRecordDeleteConfigFile implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("1be73179-e035-4d5d-b479-a0ae99ce30dc");
    public static final String NAME = "DeleteConfigFile";
    public static final String DESCRIPTION = "Delete a configuration file.";

    /**
     * This record keeps its path under "1", while CRecordCreateConfigFile uses "10" for its path.
     * The path keys therefore differ between the two classes and cannot be swapped.
     */
    public static final String SLOT_PATH = "1";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when no path slot exists; otherwise it casts the stored value to String.
     */
    public static String getPath(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    public static void setPath(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
    }
}
