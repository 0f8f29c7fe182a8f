/*
 * Describes a request record that combines service registration with an observer address. It
 * carries name, nid, obs and sid slots under a fixed ID. Callers build it with create() and the
 * setters, each wrapping its value in a typed slot, and read it with getters that take a default
 * for absent slots. Its slot set is the register-service set with "obs" added, and that key holds
 * a target address rather than an id.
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

public final class CRecordNanoServiceRegisterServiceAndObserver implements IGeneratedRecord {
    /**
     * A constant identifier that create() uses for every record of this type.
     */
    public static final IId ID = CIdFactory.fromObject("ae944a28-f874-4722-9ade-9b76c4e6eaec");

    public static final String NAME = "NanoServiceRegisterServiceAndObserver";

    public static final String DESCRIPTION = "Register a nano service (if not already registered) and add an observer.";

    public static final String SLOT_NAME = "name";
    public static final String SLOT_NID = "nid";
    public static final String SLOT_OBSERVER = "obs";
    public static final String SLOT_SID = "sid";

    /**
     * Placed in the SYSTEM namespace and flagged as a nano service, like the plain
     * register-service record.
     */
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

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

    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * Returns aDefault only when the "obs" slot is missing. Otherwise the value is cast to
     * CTargetAddress, so a slot of another type under "obs" throws ClassCastException.
     */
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

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, slot);
    }

    /**
     * The TARGET_ADDRESS slot type pairs with the cast in getObserver. Any CException from
     * creating or adding the slot propagates to the caller.
     */
    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_OBSERVER, slot);
    }

    public static void setSid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, slot);
    }

}
