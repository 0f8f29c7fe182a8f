/*
 * Defines the record a transport sends when a connection has closed, carrying the connection UUID
 * in slot "1". create returns an empty record tagged with ID, setConnectionId wraps a UUID in a
 * UUID slot and adds it, and getConnectionId reads it back. No state is kept, so all calls work
 * only on the record passed in.
 */
package de.renmevio.nyssr.impl.network.connection.registry.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public final class CRecordNotifyConnectionClosed implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("bbca083a-00f2-4e4e-82a7-1c565a45b3bd");
    public static final String NAME = "NotifyConnectionClosed";
    public static final String DESCRIPTION = "From Transport: Notification that a connection has been closed.";

    public static final String SLOT_CONNECTION_ID = "1";

    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;


    @Contract(" -> new")
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }


    /**
     * When the sender never set slot "1", the caller's default is returned, so a null default lets
     * the receiver detect a missing id.
     */
    public static UUID getConnectionId(final @NotNull CRecord aRecord, final UUID aDefault) {
        ISlot slot = aRecord.getSlot(CRecordNotifyConnectionClosed.SLOT_CONNECTION_ID);

        return (slot == null) ? aDefault : slot.getValue();
    }


    /**
     * Any CException from creating or adding the slot propagates, so the record may be left
     * without the id.
     */
    public static void setConnectionId(final @NotNull CRecord aRecord, final UUID aValue)
            throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

        aRecord.addSlot(CRecordNotifyConnectionClosed.SLOT_CONNECTION_ID, slot);
    }

}
