/*
 * Describes a service-deregistered notification record carrying name, nid and sid slots under a
 * fixed ID. Records are built with create() and the setters, and read back with getters that fall
 * back to a supplied default. The nid and sid slots both use the ID slot type and differ only by
 * key.
 */
package de.renmevio.nyssr.nanoservice.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNanoServiceNotifyServiceDeregistered implements IGeneratedRecord {
    /**
     * A fixed identifier that create() passes to every new record of this type.
     */
    public static final IId ID = CIdFactory.fromObject("e391a12f-14c8-40de-8941-23c2fd023239");

    public static final String NAME = "NanoServiceNotifyServiceDeregistered";

    public static final String DESCRIPTION = "Notification that a nano service has been deregistered. You must register an observer/filter at the nano service monitor to get it.";

    public static final String SLOT_NAME = "name";
    public static final String SLOT_NID = "nid";
    public static final String SLOT_SID = "sid";

    /**
     * No namespaces are listed, and IS_NANO_SERVICE is false.
     */
    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * The lookup is by the key "nid". When it is absent, getNid(r, null) returns null, so the
     * caller cannot tell a missing slot from a null default.
     */
    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    public static IId getSid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, slot);
    }

    /**
     * Uses the same ID slot type as setNid but the separate key "sid", so the two values never
     * overwrite each other's slot.
     */
    public static void setSid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, slot);
    }

}
