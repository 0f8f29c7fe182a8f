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

/**
 * Static accessors for a record tagged with ID. The class holds no state, so every value lives in
 * the CRecord passed in.
 */
public final class CRecordNanoServiceMonitorRemoveFilter implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("4b2b8bde-3a54-432f-82ef-be4f92d96dff");

    public static final String NAME = "NanoServiceMonitorRemoveFilter";

    public static final String DESCRIPTION = "Remove one or more filter for observing a NanoService and his Observer.";

    public static final String SLOT_NID = "nid";
    /**
     * This record stores the observer under "adr", while the other nano service records use "obs",
     * so an observer set through another record class is not found here.
     */
    public static final String SLOT_OBSERVER = "adr";
    /**
     * Both sid and sids may be set on one record, and nothing here makes them exclusive.
     */
    public static final String SLOT_SID = "sid";
    public static final String SLOT_SIDS = "sids";

    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }


    /**
     * Returns aDefault only when the slot is absent. A present slot whose value is not an IId
     * throws ClassCastException.
     */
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

    /**
     * Filter only for the specific service id
     * @param aRecord The record from where to get the slot
     * @param aDefault Default return value if the slot is missing
     * @return The value if the slot exists, else the default value
     */
    public static IId getSid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * Filter only for the service ids in the array
     * @param aRecord The record from where to get the slot
     * @param aDefault Default return value if the slot is missing
     * @return The value if the slot exists, else the default value
     */
    public static IId[] getSids(@NotNull CRecord aRecord, IId[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SIDS);
        if (slot == null) {
            return aDefault;
        }
        return (IId[]) slot.getValue();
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

    /**
     * The slot is typed ID_ARRAY, so getSids casts it back to IId[]. A CException from slot
     * creation or addSlot reaches the caller.
     */
    public static void setSids(@NotNull CRecord aRecord, IId[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
        aRecord.addSlot(SLOT_SIDS, slot);
    }

}
