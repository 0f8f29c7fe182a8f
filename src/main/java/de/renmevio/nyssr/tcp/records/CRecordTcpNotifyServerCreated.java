/*
 * Defines the notification record sent when a TCP server has been created, carrying the server's
 * UUID under key "1" and its port under key "2". create() tags a new record with the type ID;
 * setId and setPort add typed slots; getId and getPort read them back, falling back to the
 * caller's default when a slot is missing.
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

public final class CRecordTcpNotifyServerCreated implements IGeneratedRecord {
    public static final IId         ID                      = CIdFactory.fromObject("01fb4d5b-7181-4128-892e-c5c9199eb92e");
    public static final String      NAME                    = "TcpNotifyServerCreated";
    public static final String      DESCRIPTION             = "Notification that a TCP server has been created.";
    public static final String      SLOT_ID                 = "1";
    public static final String      SLOT_PORT               = "2";
    public static final String []   NAMESPACES              = { "SYSTEM" };
    public static final boolean     IS_NANO_SERVICE         = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only if key "1" has no slot; otherwise the value is cast to UUID.
     */
    public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
        var slot = aRecord.getSlot(SLOT_ID);

        if (null == slot) {
            return aDefault;
        }

        return (UUID)(slot.getValue());
    }

    /**
     * The (int) cast unboxes an Integer stored by setPort; with no slot, getPort(r, 0) returns 0.
     */
    public static int getPort(@NotNull CRecord aRecord, int aDefault) {
        var slot = aRecord.getSlot(SLOT_PORT);

        if (null == slot) {
            return aDefault;
        }

        return (int)(slot.getValue());
    }

    public static void setId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

    /**
     * Wraps the port in an INT slot under key "2"; CException from slot creation propagates.
     */
    public static void setPort(@NotNull CRecord aRecord, int aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_PORT, slot);
    }
}
