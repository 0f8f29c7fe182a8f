/*
 * Describes an observer-added notification record by way of a fixed ID and four named slots: name,
 * nid, obs and sid. A sender calls create() and then the setters, and each setter wraps its value
 * in a typed slot stored under its key. A receiver reads the same keys through the getters, which
 * return a caller-supplied default when getSlot finds nothing. Each getter and setter pair uses
 * the same SLOT_ constant, so the key that writes a value is the key that reads it.
 */
package de.renmevio.nyssr.nanoservice.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNanoServiceNotifyObserverAdded implements IGeneratedRecord {
    /**
     * Built once from a constant string when the class loads, and passed by create() to every
     * record of this type.
     */
    public static final IId ID = CIdFactory.fromObject("2465c888-00d0-4cd9-be08-09ab47076b83");

    public static final String NAME = "NanoServiceNotifyObserverAdded";

    public static final String DESCRIPTION = "Notification that a nano service observer has been added. You must register an observer/filter at the nano service monitor to get it.";

    public static final String SLOT_NAME = "name";
    public static final String SLOT_NID = "nid";
    /**
     * The slot holds a target address, and getObserver casts its value back to CTargetAddress.
     */
    public static final String SLOT_OBSERVER = "obs";
    public static final String SLOT_SID = "sid";

    /**
     * An empty namespace list with IS_NANO_SERVICE false, where the register records in this
     * package list SYSTEM and set true.
     */
    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * The default is returned only when the slot is absent, so a present slot whose value is null
     * still yields null. With no "name" slot, getName(r, "?") returns "?".
     */
    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    public static CTargetAddress getObserver(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_OBSERVER);
        if (slot == null) {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    public static IId getSid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * The STRING slot type must match the String cast in getName, and any CException propagates
     * because nothing here catches it.
     */
    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, slot);
    }

    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_OBSERVER, slot);
    }

    public static void setSid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, slot);
    }

}
