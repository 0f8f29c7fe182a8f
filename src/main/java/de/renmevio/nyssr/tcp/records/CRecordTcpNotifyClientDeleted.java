/*
 * Defines the notification record sent when a TCP client has been deleted, with the same slot
 * layout as the client-created notification: UUID under "1", host under "2", port under "3". The
 * two types differ only in their ID, name and description, so a reader tells them apart by the
 * record's type ID rather than by its slots.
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

public final class CRecordTcpNotifyClientDeleted implements IGeneratedRecord {
    public static final IId         ID                      = CIdFactory.fromObject("6361f83a-09d8-4075-80a6-fee2c74a5051");
    public static final String      NAME                    = "TcpNotifyClientDeleted";
    public static final String      DESCRIPTION             = "Notification that a TCP client has been deleted.";
    public static final String      SLOT_HOST               = "2";
    public static final String      SLOT_ID                 = "1";
    public static final String      SLOT_PORT               = "3";
    public static final String []   NAMESPACES              = { "SYSTEM" };
    public static final boolean     IS_NANO_SERVICE         = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when key "2" is absent, otherwise the slot value cast to String.
     */
    public static String getHost(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_HOST);

        if (null == slot) {
            return aDefault;
        }

        return (String)(slot.getValue());
    }

    /**
     * A present slot whose value is not a UUID makes the cast throw ClassCastException.
     */
    public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
        var slot = aRecord.getSlot(SLOT_ID);

        if (null == slot) {
            return aDefault;
        }

        return (UUID)(slot.getValue());
    }

    /**
     * Key "3" holds the port here; the cast to int unboxes an Integer and fails on any other boxed
     * type.
     */
    public static int getPort(@NotNull CRecord aRecord, int aDefault) {
        var slot = aRecord.getSlot(SLOT_PORT);

        if (null == slot) {
            return aDefault;
        }

        return (int)(slot.getValue());
    }

    /**
     * The host becomes a STRING slot; CException from slot creation propagates to the caller.
     */
    public static void setHost(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_HOST, slot);
    }

    public static void setId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

    public static void setPort(@NotNull CRecord aRecord, int aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_PORT, slot);
    }
}
