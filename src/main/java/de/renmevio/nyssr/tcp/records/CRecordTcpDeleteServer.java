/*
 * Defines the record type that requests closing and deleting a TCP server, carrying a UUID under
 * slot key "1" and an int port under key "2". create() tags a new CRecord with the fixed type ID,
 * the set methods wrap a value in a typed slot and add it under its key, and the get methods read
 * it back.
 */
package de.renmevio.nyssr.tcp.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordTcpDeleteServer implements IGeneratedRecord {
    public static final IId         ID                      = CIdFactory.fromObject("b5704abf-f279-4220-8a0d-3d937e7d341e");
    public static final String      NAME                    = "TcpDeleteServer";
    public static final String      DESCRIPTION             = "Close and delete a TCP server.";
    public static final String      SLOT_ID                 = "1";
    public static final String      SLOT_PORT               = "2";
    public static final String []   NAMESPACES              = { "SYSTEM" };
    public static final boolean     IS_NANO_SERVICE         = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Falls back to aDefault only when no slot exists under key "1"; a present slot is cast to
     * UUID, so a value of another type throws ClassCastException.
     */
    public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
        var slot = aRecord.getSlot(SLOT_ID);

        if (null == slot) {
            return aDefault;
        }

        return (UUID)(slot.getValue());
    }

    /**
     * The (int) cast on the slot value casts to Integer and unboxes; with no port slot, getPort(r,
     * 0) returns 0.
     */
    public static int getPort(@NotNull CRecord aRecord, int aDefault) {
        var slot = aRecord.getSlot(SLOT_PORT);

        if (null == slot) {
            return aDefault;
        }

        return (int)(slot.getValue());
    }

    /**
     * Any CException from building the slot reaches the caller, and the record is then left
     * unchanged.
     */
    public static void setId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

    public static void setPort(@NotNull CRecord aRecord, int aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_PORT, slot);
    }
}
