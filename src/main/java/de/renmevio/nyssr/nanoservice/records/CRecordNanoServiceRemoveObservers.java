/*
 * Defines the record kind that asks for one observer to be removed for several service identifiers
 * at once, with static helpers to build and read it. It has the same layout as the single-removal
 * record, except that the sid values travel as an ID_ARRAY slot under "sids" instead of one ID
 * under "sid". Callers start from create(), add slots through the setters and read them with the
 * getters. The getters return the caller's default only when a key is absent.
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

public final class CRecordNanoServiceRemoveObservers implements IGeneratedRecord
{

    //==================================================================================================================
    //== public static constant
    //==================================================================================================================

    public static final IId ID = CIdFactory.fromObject("0dbdf476-d9e3-4710-953b-954c80bbc81b");

    public static final String NAME = "NanoServiceRemoveObservers";

    public static final String DESCRIPTION = "Remove some observers from nano services.";

    public static final String[] NAMESPACES = {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;
    //==================================================================================================================
    //== public static final constant
    //==================================================================================================================

    public static final String SLOT_NID = "nid";

    public static final String SLOT_OBSERVER = "obs";

    /**
     * This key differs from the "sid" of the single-removal record, so getSids applied to that
     * kind finds no slot and returns its default.
     */
    public static final String SLOT_SIDS = "sids";

    //==================================================================================================================
    //== public static methods
    //==================================================================================================================

    @NotNull
    public static CRecord create() { return new CRecord(ID); }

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

    /**
     * A present slot is cast to IId[] and returned directly. A stored empty array is still a
     * present slot, so the default does not take its place.
     */
    public static IId[] getSids(@NotNull CRecord aRecord, IId[] aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_SIDS);
        if (tmpSlot == null) { return aDefault; }
        return (IId[]) tmpSlot.getValue();
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, tmpData);
    }

    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_OBSERVER, tmpData);
    }

    /**
     * ID_ARRAY matches the IId[] cast in getSids. Storing a single ID under this key would make
     * that cast throw ClassCastException.
     */
    public static void setSids(@NotNull CRecord aRecord, IId[] aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
        aRecord.addSlot(SLOT_SIDS, tmpData);
    }

}
