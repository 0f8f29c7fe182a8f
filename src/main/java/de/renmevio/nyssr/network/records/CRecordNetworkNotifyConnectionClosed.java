/*
 * Static accessors for a SYSTEM-namespace notification record carrying the closed connection as
 * one nested CRecord under key "1". create() tags a new CRecord with ID. setConnection writes a
 * RECORD slot, and getConnection casts it back to CRecord or returns the caller's default when the
 * slot is missing.
 */
package de.renmevio.nyssr.network.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNetworkNotifyConnectionClosed implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("d19f0223-fd82-4a15-ae05-294ec272390f");

    public static final String NAME = "NetworkNotifyConnectionClosed";

    public static final String DESCRIPTION = "Notification that a connection has been closed. Sender: from Connection indirectly via NanoService Receiver: ConnectionRegistry: Connection will be deregistered.";

    public static final String SLOT_CONNECTION = "1";

    public static final String[] NAMESPACES = new String[] {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when no connection was set; pass null to detect a notification built
     * without one.
     */
    public static CRecord getConnection(@NotNull final CRecord aRecord, final CRecord aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord)slot.getValue();
    }

    /**
     * The slot is built before addSlot, so a CException from CSlotFactoryHelper leaves the record
     * unchanged.
     */
    public static void setConnection(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_CONNECTION, slot);
    }
}
