/*
 * Defines a data record that describes an application, with static helpers to create it and to
 * read or write its id, name, descriptions, icon and default properties. Unlike the three request
 * records, it lists no namespaces and is not flagged as a nano service. Values are held in typed
 * slots: the id as a UUID, four strings, and a CStringProperties value under its own slot type.
 */
package de.renmevio.nyssr.app.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * An application record. Data. Describes an application.
 */
@SuppressWarnings("unused")
public final class CRecordDataApplication implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("223a161a-3158-4860-9da4-0257d80189a4");
    public static final String NAME = "DataApplication";
    public static final String DESCRIPTION = "An application record. Data. Describes an application.";

    /**
     * Keys run from "1" for the id to "6" for the default properties; every getter and setter goes
     * through these constants, so changing one moves where that value is both stored and read.
     */
    public static final String SLOT_DEFAULT_PROPERTIES = "6";
    public static final String SLOT_ICON = "5";
    public static final String SLOT_ID = "1";
    public static final String SLOT_LONG_DESCRIPTION = "4";
    public static final String SLOT_NAME = "2";
    public static final String SLOT_SHORT_DESCRIPTION = "3";

    public static final String[] NAMESPACES = new String[] {};
    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when no properties slot exists, which lets callers supply their own
     * baseline; a slot that was set with null returns null instead.
     */
    public static CStringProperties getDefaultProperties(@NotNull CRecord aRecord, CStringProperties aDefault) {
        var tmp = aRecord.getSlot(SLOT_DEFAULT_PROPERTIES);
        return tmp == null ? aDefault : (CStringProperties) tmp.getValue();
    }

    public static String getIcon(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_ICON);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
        var tmp = aRecord.getSlot(SLOT_ID);
        return tmp == null ? aDefault : (UUID) tmp.getValue();
    }

    public static String getLongDescription(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_LONG_DESCRIPTION);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_NAME);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    public static String getShortDescription(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_SHORT_DESCRIPTION);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    /**
     * The STRING_PROPERTIES slot type must pair with the CStringProperties cast in
     * getDefaultProperties, or reading fails with ClassCastException.
     */
    public static void setDefaultProperties(@NotNull CRecord aRecord, CStringProperties aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
        aRecord.addSlot(SLOT_DEFAULT_PROPERTIES, tmp);
    }

    /**
     * Icon, name and both descriptions all use STRING slots, so a value written under the wrong
     * key still reads back as a String without any error.
     */
    public static void setIcon(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ICON, tmp);
    }

    /**
     * The id is stored as a UUID slot, matching the cast in getId; if the id was never set, getId
     * returns whatever aDefault the caller passes, including null.
     */
    public static void setId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_ID, tmp);
    }

    public static void setLongDescription(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_LONG_DESCRIPTION, tmp);
    }

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, tmp);
    }

    public static void setShortDescription(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_SHORT_DESCRIPTION, tmp);
    }
}
