/*
 * Defines the record that sends service information to a receiver: one nid plus an array of nested
 * records under "serv". It is flagged as no nano service and lists no namespace. Callers build it
 * with create() and the two setters and read it with the getters, which return the default only
 * when a key is missing.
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

public final class CRecordNanoServiceUpdateServices implements IGeneratedRecord
{

    //==================================================================================================================
    //== public static constant
    //==================================================================================================================

    public static final IId ID = CIdFactory.fromObject("fd6a49ce-52a4-4862-af96-7e729ead7a5a");

    public static final String NAME = "NanoServiceUpdateServices";

    public static final String DESCRIPTION = "Send service information to a receiver.";

    public static final String[] NAMESPACES = {};

    public static final boolean IS_NANO_SERVICE = false;
    //==================================================================================================================
    //== public static final constant
    //==================================================================================================================

    public static final String SLOT_NID = "nid";

    public static final String SLOT_SERVICES = "serv";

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

    /**
     * Each element is itself a CRecord, and nothing here checks which record kind the elements
     * are. A present slot holding anything but a CRecord[] throws ClassCastException.
     */
    public static CRecord[] getServices(@NotNull CRecord aRecord, CRecord[] aDefault) {
        ISlot tmpSlot = aRecord.getSlot(SLOT_SERVICES);
        if (tmpSlot == null) { return aDefault; }
        return (CRecord[]) tmpSlot.getValue();
    }

    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, tmpData);
    }

    /**
     * RECORD_ARRAY matches the CRecord[] cast in getServices. If building the slot throws
     * CException, the record keeps whatever it held before.
     */
    public static void setServices(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
        ISlot tmpData = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_SERVICES, tmpData);
    }

}
