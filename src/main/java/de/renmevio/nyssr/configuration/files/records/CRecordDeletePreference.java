/*
 * Static accessors for a DeletePreference record carrying one string, the key, in the slot keyed
 * by SLOT_KEY. create() returns a CRecord with only ID set.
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

public final class CRecordDeletePreference implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("40fabb16-02f1-4b91-b14a-5f463c68f991");
    public static final String NAME = "DeletePreference";
    public static final String DESCRIPTION = "Delete a local preference key or node for a given node.";

    public static final String SLOT_KEY = "1";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * A missing slot gives aDefault. A slot holding anything other than a String throws
     * ClassCastException on the cast.
     */
    public static String getKey(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_KEY);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    /**
     * Wraps aValue as a STRING slot. A CException from the slot factory leaves the record
     * unchanged, because addSlot runs only after the slot is built.
     */
    public static void setKey(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_KEY, slot);
    }
}
