/*
 * Static accessors for a SYSTEM-namespace record that pairs a CMessage with the UUID of the
 * connection it arrived on. The setters write UUID and MESSAGE slots under keys "1" and "2". The
 * getters cast those back to UUID and CMessage, or return the caller's default when the key has no
 * slot.
 */
package de.renmevio.nyssr.network.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNetworkIncomingMessage implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("4d38cfd1-12c3-4e14-9326-ee5782ad5782");

    public static final String NAME = "NetworkIncomingMessage";

    public static final String DESCRIPTION = "A Message came from a remote node and must be cleared before it can be send into the system.";

    public static final String SLOT_CONNECTION_ID = "1";
    public static final String SLOT_MESSAGE = "2";

    public static final String[] NAMESPACES = new String[] {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * aDefault is returned when no connection id was set, for example on a record where only
     * setMessage was called.
     */
    public static java.util.UUID getConnectionId(@NotNull final CRecord aRecord, final java.util.UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
        if (slot == null) {
            return aDefault;
        }
        return (java.util.UUID)slot.getValue();
    }

    /**
     * The cast to CMessage holds because setMessage stores the value with the MESSAGE slot type;
     * any other value under key 2 throws ClassCastException.
     */
    public static CMessage getMessage(@NotNull final CRecord aRecord, final CMessage aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
        if (slot == null) {
            return aDefault;
        }
        return (CMessage)slot.getValue();
    }

    public static void setConnectionId(@NotNull final CRecord aRecord, final java.util.UUID aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_CONNECTION_ID, slot);
    }

    /**
     * The slot is built before addSlot, so a CException there leaves the record unchanged.
     */
    public static void setMessage(@NotNull final CRecord aRecord, final CMessage aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
        aRecord.addSlot(SLOT_MESSAGE, slot);
    }
}
