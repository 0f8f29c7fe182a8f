/*
 * Defines the trigger-recall request record: its fixed ID, name, namespaces and slot keys, plus
 * static helpers to build and read it. Besides the nid and sid identifiers, it carries a boolean
 * under "all", written as a BOOLEAN slot and read back by casting to Boolean and unboxing. Callers
 * build it with create() and the setters. The getters fall back to the caller's default only for a
 * missing slot.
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

public final class CRecordNanoServiceTriggerRecall implements IGeneratedRecord
{

    //==================================================================================================================
    //== public static constant
    //==================================================================================================================

    public static final IId ID = CIdFactory.fromObject("87c5e085-1ee4-4aa9-ac65-065d3ad994fe");

    public static final String NAME = "NanoServiceTriggerRecall";

    public static final String DESCRIPTION = "Get the last trigger for the nano service.";

    public static final String[] NAMESPACES = {
            "SYSTEM"
    };

    public static final boolean IS_NANO_SERVICE = true;
    //==================================================================================================================
    //== public static final constant
    //==================================================================================================================

    public static final String SLOT_ALL_OBSERVER = "all";

    public static final String SLOT_NID = "nid";

    public static final String SLOT_SID = "sid";

    //==================================================================================================================
    //== public static methods
    //==================================================================================================================

    @NotNull
    public static CRecord create() { return new CRecord(ID); }

    /**
     * The primitive default covers only an absent slot. A present slot's value is cast to Boolean
     * and unboxed, so a non-Boolean value throws ClassCastException and a null value would throw
     * NullPointerException.
     */
    public static boolean getAllObserver(@NotNull CRecord aRecord, boolean aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_ALL_OBSERVER);
        if (tmpSlot == null) { return aDefault; }
        return (Boolean) tmpSlot.getValue();
    }

    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_NID);
        if (tmpSlot == null) { return aDefault; }
        return (IId) tmpSlot.getValue();
    }

    public static IId getSid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_SID);
        if (tmpSlot == null) { return aDefault; }
        return (IId) tmpSlot.getValue();
    }

    /**
     * The BOOLEAN slot type keeps the stored value compatible with the Boolean cast in
     * getAllObserver.
     */
    public static void setAllObserver(@NotNull CRecord aRecord, boolean aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_ALL_OBSERVER, tmpData);
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, tmpData);
    }

    /**
     * The ID slot type matches the IId cast in getSid. Any CException from the slot factory
     * reaches the caller before the record changes.
     */
    public static void setSid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, tmpData);
    }

}
