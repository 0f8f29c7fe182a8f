/*
 * Defines the record type for listing TCP clients, holding one record array under slot key "1". A
 * caller tags a record with create(), fills it with setClients and reads the array back with
 * getClients.
 */
package de.renmevio.nyssr.tcp.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import org.jetbrains.annotations.NotNull;

public final class CRecordTcpGetClientList implements IGeneratedRecord {
    public static final IId         ID                      = CIdFactory.fromObject("b6490ad1-e317-4001-950c-68d3c7f62850");
    public static final String      NAME                    = "TcpGetClientList";
    public static final String      DESCRIPTION             = "Get a list of TCP clients.";
    public static final String      SLOT_CLIENTS            = "1";
    public static final String []   NAMESPACES              = { "SYSTEM" };
    public static final boolean     IS_NANO_SERVICE         = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when the slot is absent, so a record never filled yields the caller's
     * fallback; a present slot is cast to CRecord[].
     */
    public static CRecord [] getClients(@NotNull CRecord aRecord, CRecord [] aDefault) {
        var slot = aRecord.getSlot(SLOT_CLIENTS);

        if (null == slot) {
            return aDefault;
        }

        return (CRecord [])(slot.getValue());
    }

    /**
     * Stores the array as a RECORD_ARRAY slot; CException from slot creation propagates.
     */
    public static void setClients(@NotNull CRecord aRecord, CRecord [] aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_CLIENTS, slot);
    }
}
