/*
 * Defines the data record that gathers the facts about one nano service: its name, its nid and sid
 * identifiers, and the addresses of its observers. It is not a request, since IS_NANO_SERVICE is
 * false and no namespace is listed. Callers create it with create(), fill it through the setters
 * and read it with the getters, each returning the caller's default only when its slot is missing.
 * Its "obs" key holds an array of target addresses, whereas both removal records store a single
 * address under the same key.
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

public final class CRecordOfANanoService implements IGeneratedRecord
{

    //==================================================================================================================
    //== public static constant
    //==================================================================================================================

    public static final IId ID = CIdFactory.fromObject("2df12b34-7fa1-4907-9f65-6edddb07bec0");

    public static final String NAME = "OfANanoService";

    public static final String DESCRIPTION = "All data belonging to a nano service.";

    public static final String[] NAMESPACES = {};

    public static final boolean IS_NANO_SERVICE = false;
    //==================================================================================================================
    //== public static final constant
    //==================================================================================================================

    public static final String SLOT_NAME = "name";

    public static final String SLOT_NID = "nid";

    /**
     * This key holds a TARGET_ADDRESS_ARRAY, yet its accessors keep the singular names getObserver
     * and setObserver.
     */
    public static final String SLOT_OBSERVER = "obs";

    public static final String SLOT_SID = "sid";

    //==================================================================================================================
    //== public static methods
    //==================================================================================================================

    @NotNull
    public static CRecord create() { return new CRecord(ID); }

    /**
     * A present slot is cast to String. Only a missing slot yields the default.
     */
    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_NAME);
        if (tmpSlot == null) { return aDefault; }
        return (String) tmpSlot.getValue();
    }

    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_NID);
        if (tmpSlot == null) { return aDefault; }
        return (IId) tmpSlot.getValue();
    }

    /**
     * The cast is to CTargetAddress[], so a record of either removal kind, which stores a single
     * address under "obs", makes this throw ClassCastException.
     */
    public static CTargetAddress[] getObserver(@NotNull CRecord aRecord, CTargetAddress[] aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_OBSERVER);
        if (tmpSlot == null) { return aDefault; }
        return (CTargetAddress[]) tmpSlot.getValue();
    }

    public static IId getSid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_SID);
        if (tmpSlot == null) { return aDefault; }
        return (IId) tmpSlot.getValue();
    }

    /**
     * The STRING slot type matches getName's String cast.
     */
    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, tmpData);
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, tmpData);
    }

    /**
     * TARGET_ADDRESS_ARRAY matches the array cast in getObserver. Using the single TARGET_ADDRESS
     * type here would break that getter.
     */
    public static void setObserver(@NotNull CRecord aRecord, CTargetAddress[] aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS_ARRAY, aValue);
        aRecord.addSlot(SLOT_OBSERVER, tmpData);
    }

    /**
     * The ID slot type matches the IId cast in getSid. A CException from the slot factory
     * propagates before addSlot is called.
     */
    public static void setSid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, tmpData);
    }

}
