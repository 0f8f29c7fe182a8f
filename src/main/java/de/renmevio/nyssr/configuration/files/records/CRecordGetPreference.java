/*
 * Static accessors for a GetPreference record with two string fields, key and value, each in its
 * own slot. create() returns a CRecord holding only ID, and the setters add slots that the getters
 * read back.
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

public final class CRecordGetPreference implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("768b6c7d-6d8d-403a-bf37-277962eba622");
    public static final String NAME = "GetPreference";
    public static final String DESCRIPTION = "Get a local preference value for a given node.";

    /**
     * The key is stored under "1" and the value under "10". For example, setKey(r, k) followed by
     * getValue(r, d) returns d, because no value slot was added.
     */
    public static final String SLOT_KEY = "1";
    public static final String SLOT_VALUE = "10";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    public static String getKey(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_KEY);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    /**
     * Returns aDefault only when the value slot is absent. A non-String slot value fails the cast
     * with ClassCastException.
     */
    public static String getValue(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_VALUE);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    public static void setKey(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_KEY, slot);
    }

    /**
     * The slot factory call may throw CException before addSlot, leaving the record as it was.
     */
    public static void setValue(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_VALUE, slot);
    }
}
