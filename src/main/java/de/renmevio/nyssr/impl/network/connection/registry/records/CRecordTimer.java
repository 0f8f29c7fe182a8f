/*
 * Defines the private timer record used to time out paused connections, carrying the connection
 * UUID in slot "1". create gives an empty record tagged with ID, setConnectionId stores the UUID
 * in a UUID slot, and getConnectionId returns it or the given default when absent. Nothing is kept
 * between calls.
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

public final class CRecordTimer implements IGeneratedRecord {
    /**
     * The ID is built from the string "Timer" rather than a UUID-shaped string, through the same
     * factory as the other records.
     */
    public static final IId ID = CIdFactory.fromObject("Timer");
    public static final String NAME = "Timer";
    public static final String DESCRIPTION = "Private Timer for timeout paused connections.";

    public static final String SLOT_CONNECTION_ID = "1";

    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;


    @Contract(" -> new")
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }


    public static UUID getConnectionId(final @NotNull CRecord aRecord, final UUID aDefault) {
        ISlot slot = aRecord.getSlot(CRecordTimer.SLOT_CONNECTION_ID);

        return (slot == null) ? aDefault : slot.getValue();
    }


    public static void setConnectionId(final @NotNull CRecord aRecord, final UUID aValue)
            throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

        aRecord.addSlot(CRecordTimer.SLOT_CONNECTION_ID, slot);
    }

}
