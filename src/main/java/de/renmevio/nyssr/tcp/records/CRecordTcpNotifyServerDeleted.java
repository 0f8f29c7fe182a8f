/*
 * Defines the notification record sent when a TCP server has been deleted, with the same layout as
 * the server-created notification: UUID under key "1", int port under key "2". Only the type ID,
 * name and description distinguish the two, so readers must check the record's ID to know which
 * event occurred.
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

public final class CRecordTcpNotifyServerDeleted implements IGeneratedRecord {
    public static final IId         ID                      = CIdFactory.fromObject("530077d6-83f8-4aaa-9710-896f7a07bbcb");
    public static final String      NAME                    = "TcpNotifyServerDeleted";
    public static final String      DESCRIPTION             = "Notification that a TCP server has been deleted.";
    public static final String      SLOT_ID                 = "1";
    public static final String      SLOT_PORT               = "2";
    public static final String []   NAMESPACES              = { "SYSTEM" };
    public static final boolean     IS_NANO_SERVICE         = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * An absent key "1" yields aDefault; a present value is cast to UUID.
     */
    public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
        var slot = aRecord.getSlot(SLOT_ID);

        if (null == slot) {
            return aDefault;
        }

        return (UUID)(slot.getValue());
    }

    /**
     * The port is read from key "2" and unboxed from Integer; a missing slot returns aDefault.
     */
    public static int getPort(@NotNull CRecord aRecord, int aDefault) {
        var slot = aRecord.getSlot(SLOT_PORT);

        if (null == slot) {
            return aDefault;
        }

        return (int)(slot.getValue());
    }

    /**
     * Stores the UUID as a UUID-typed slot; CException from slot creation propagates.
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
