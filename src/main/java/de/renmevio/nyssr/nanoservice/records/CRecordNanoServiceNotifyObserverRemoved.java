/*
 * Describes an observer-removed notification record carrying name, nid, obs and sid slots under a
 * fixed ID. Senders build it with create() followed by the setters, and receivers read it back
 * with the getters, each of which takes a fallback for a missing slot. Every setter picks a slot
 * type that matches the cast in its getter: STRING with String, ID with IId, and TARGET_ADDRESS
 * with CTargetAddress.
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

public final class CRecordNanoServiceNotifyObserverRemoved implements IGeneratedRecord {
    /**
     * A constant identifier that create() stamps on each new record of this type.
     */
    public static final IId ID = CIdFactory.fromObject("efd138e2-8cb9-4ba5-ae16-73434da4a1c0");

    public static final String NAME = "NanoServiceNotifyObserverRemoved";

    public static final String DESCRIPTION = "Notification that a nano service observer has been removed. You must register an observer/filter at the nano service monitor to get it.";

    public static final String SLOT_NAME = "name";
    public static final String SLOT_NID = "nid";
    public static final String SLOT_OBSERVER = "obs";
    public static final String SLOT_SID = "sid";

    /**
     * Declares no namespaces and is not marked as a nano service, in contrast to the register
     * records.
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

    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * Returns aDefault only when no "obs" slot exists. A slot written under that key with a
     * different type fails the cast and throws ClassCastException.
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
     * Stores the address as a TARGET_ADDRESS slot under "obs". Any CException from building or
     * adding the slot reaches the caller unhandled.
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
