/*
 * Defines the record type for listing TCP servers, holding one record array under slot key "1".
 * create() tags a record with the type ID, setServers stores the array and getServers reads it
 * back.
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

public final class CRecordTcpGetServerList implements IGeneratedRecord {
    public static final IId         ID                      = CIdFactory.fromObject("385baa58-29b3-471e-80ca-f2d7967bbc3d");
    public static final String      NAME                    = "TcpGetServerList";
    public static final String      DESCRIPTION             = "Get a list of TCP servers.";
    public static final String      SLOT_SERVERS            = "1";
    public static final String []   NAMESPACES              = { "SYSTEM" };
    public static final boolean     IS_NANO_SERVICE         = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Absent slot gives aDefault; a present slot is cast to CRecord[], and a value of another type
     * throws ClassCastException.
     */
    public static CRecord [] getServers(@NotNull CRecord aRecord, CRecord [] aDefault) {
        var slot = aRecord.getSlot(SLOT_SERVERS);

        if (null == slot) {
            return aDefault;
        }

        return (CRecord [])(slot.getValue());
    }

    /**
     * Wraps the array in a RECORD_ARRAY slot before adding it; CException from slot creation
     * propagates.
     */
    public static void setServers(@NotNull CRecord aRecord, CRecord [] aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_SERVERS, slot);
    }
}
