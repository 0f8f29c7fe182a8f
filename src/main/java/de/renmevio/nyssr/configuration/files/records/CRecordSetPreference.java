/*
 * Static helpers that build and read a SetPreference record, a CRecord tagged with ID whose
 * preference key sits in slot "1" and whose value sits in slot "2", both as STRING slots. Callers
 * make the record with create, fill it through setKey and setValue, and a receiver reads it back
 * through getKey and getValue, which fall back to a caller-given default when the slot is absent.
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

/**
 * Add a local preference for a given node.
 */
public final class CRecordSetPreference implements IGeneratedRecord {
    /**
     * ID
     */
    public static final IId ID = CIdFactory.fromObject("b5d331ca-d086-4d5b-859f-8f9528aa66a0");
    /**
     * Recordtype name
     */
    public static final String NAME = "SetPreference";
    /**
     * Recordtype description
     */
    public static final String DESCRIPTION = "Add a local preference for a given node.";
    /**
     * Slot name under which setKey stores and getKey reads the preference key; SLOT_VALUE plays
     * the same role for the value, and each setter/getter pair must use the same constant.
     */
    public static final String SLOT_KEY = "1";
    public static final String SLOT_VALUE = "2";

    /**
     * Namespaces
     */
    public static final String[] NAMESPACES = new String[] { "SYSTEM" };
    /**
     * Define, if these services are provided as nano service.
     */
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when no slot "1" exists; a present slot's value is cast to String, so
     * a slot holding another type throws ClassCastException here.
     */
    public static String getKey(@NotNull final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_KEY);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    public static String getValue(@NotNull final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_VALUE);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * Wraps aValue in a STRING slot and adds it under slot "1"; CException can come from the slot
     * factory or from addSlot.
     */
    public static void setKey(@NotNull final CRecord aRecord, final String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_KEY, slot);
    }

    public static void setValue(@NotNull final CRecord aRecord, final String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_VALUE, slot);
    }
}
