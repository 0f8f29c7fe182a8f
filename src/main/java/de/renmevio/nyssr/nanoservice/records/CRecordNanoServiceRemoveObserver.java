/*
 * Defines the record kind that asks a nano service to remove one observer: its fixed ID, name,
 * description, namespaces and slot keys, plus static helpers to build and read such a record. A
 * caller gets an empty record from create(), then fills it with setNid, setSid and setObserver.
 * The receiver reads the same slots with the matching getters. Each setter's slot type must match
 * the cast in its getter, because both share the slot-key constants.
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

public final class CRecordNanoServiceRemoveObserver implements IGeneratedRecord
{

    //==================================================================================================================
    //== public static constant
    //==================================================================================================================

    public static final IId ID = CIdFactory.fromObject("f630a6e8-f3d5-41d5-b138-a13ee46aa6f2");

    public static final String NAME = "NanoServiceRemoveObserver";

    public static final String DESCRIPTION = "Remove an observer from a nano service.";

    public static final String[] NAMESPACES = {
            "SYSTEM"
    };

    /**
     * Flags this record kind as a nano-service request and puts it in the SYSTEM namespace, unlike
     * the data records that set false and list no namespace.
     */
    public static final boolean IS_NANO_SERVICE = true;
    //==================================================================================================================
    //== public static final constant
    //==================================================================================================================

    public static final String SLOT_NID = "nid";

    /**
     * CRecordOfANanoService uses the same "obs" key for an array of addresses, so this class's
     * getObserver cast fails on such a record.
     */
    public static final String SLOT_OBSERVER = "obs";

    public static final String SLOT_SID = "sid";

    //==================================================================================================================
    //== public static methods
    //==================================================================================================================

    @NotNull
    public static CRecord create() { return new CRecord(ID); }
    /**
     * Returns the default only when no slot exists under the key. A present slot is cast to IId,
     * so a slot holding another type throws ClassCastException.
     */
    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_NID);
        if (tmpSlot == null) { return aDefault; }
        return (IId) tmpSlot.getValue();
    }

    public static CTargetAddress getObserver(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_OBSERVER);
        if (tmpSlot == null) { return aDefault; }
        return (CTargetAddress) tmpSlot.getValue();
    }

    public static IId getSid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_SID);
        if (tmpSlot == null) { return aDefault; }
        return (IId) tmpSlot.getValue();
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        // The ID slot type is what lets getNid's cast to IId succeed. A CException from building
        // the slot propagates before addSlot runs, so the record is left untouched.
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, tmpData);
    }

    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        // TARGET_ADDRESS stores a single address, matching the CTargetAddress cast in getObserver.
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_OBSERVER, tmpData);
    }

    public static void setSid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, tmpData);
    }

}
