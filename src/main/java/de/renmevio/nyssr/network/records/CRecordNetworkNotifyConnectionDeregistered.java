/*
 * Static accessors for a SYSTEM-namespace notification record with the same layout as
 * CRecordNetworkNotifyConnectionClosed: one nested connection CRecord under key "1". It has its
 * own ID, so the two notifications are told apart by record id rather than by content.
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

public final class CRecordNetworkNotifyConnectionDeregistered implements IGeneratedRecord {
    /**
     * Must differ from the closed-notification ID, since the slots of the two records are
     * identical.
     */
    public static final IId ID = CIdFactory.fromObject("fd1ad9ba-fabc-42ed-8966-8f63331934ab");

    public static final String NAME = "NetworkNotifyConnectionDeregistered";

    public static final String DESCRIPTION = "Notification that a connection has been closed.";

    public static final String SLOT_CONNECTION = "1";

    public static final String[] NAMESPACES = new String[] {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when no connection slot exists; otherwise it casts the value stored by
     * setConnection, a RECORD slot, to CRecord.
     */
    public static CRecord getConnection(@NotNull final CRecord aRecord, final CRecord aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord)slot.getValue();
    }

    public static void setConnection(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_CONNECTION, slot);
    }
}
