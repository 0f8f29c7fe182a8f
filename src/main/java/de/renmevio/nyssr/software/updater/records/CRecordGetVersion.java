/*
 * Defines the GetVersion record type, whose only slot, key "10", holds a JSON text as a plain
 * STRING. create() makes an empty record with this type's ID. setJson stores the text, and getJson
 * returns it or the caller's default when the slot is missing.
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
 * You can create a new record of this type with {@link CRecordGetVersion#create()}
 */
public final class CRecordGetVersion implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("a462af95-d126-4d19-bb45-0c77f9b30e5c");
    public static final String NAME = "GetVersion";
    public static final String DESCRIPTION = "Get a JSON with version information of libraries, plugins, and a list of loaded plugins of that node.";
    public static final String SLOT_JSON = "10";
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;



    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Falls back to aDefault only if the slot is absent. The stored value must be a String, or the
     * cast throws ClassCastException.
     */
    public static String getJson(@NotNull final CRecord aRecord, final String aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_JSON);
        if(tSlot == null) {
            return aDefault;
        }
        return (String)tSlot.getValue();
    }

    /**
     * The JSON is stored as an unparsed string. Building or adding the slot may throw CException.
     */
    public static void setJson(@NotNull final CRecord aRecord, final String aJson) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aJson);
        aRecord.addSlot(SLOT_JSON, tSlot);
    }
}
