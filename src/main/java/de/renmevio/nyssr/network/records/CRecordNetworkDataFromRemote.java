/*
 * Static accessors for a record carrying incoming bytes under SLOT_DATA and a connection UUID
 * under SLOT_CONNECTION_ID. create() tags a new CRecord with ID. The setters wrap values in
 * BYTE_ARRAY and UUID slots, and the getters cast them back or return the caller's default when
 * the key has no slot.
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

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordNetworkDataFromRemote implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("77351879-1b6e-450b-bad0-a8cfb59fc00c");

    public static final String NAME = "NetworkDataFromRemote";

    public static final String DESCRIPTION = "Incoming data from remote.";

    /**
     * Key "1" is for the data and "2" for the connection id; they must not collide, since both are
     * looked up by key alone.
     */
    public static final String SLOT_DATA = "1";

    /**
     * Set by the receiver in its answer: the id of the connection the data came in on.
     */
    public static final String SLOT_CONNECTION_ID = "2";

    public static final String[] NAMESPACES = new String[] {};

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static byte[] getData(@NotNull final CRecord aRecord, final byte[] aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_DATA);
        if (slot == null) {
            return aDefault;
        }
        return (byte[])slot.getValue();
    }

    public static void setData(@NotNull final CRecord aRecord, final byte[] aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(SLOT_DATA, slot);
    }

    /**
     * Returns aDefault when the connection id has not been set, for example on a record holding
     * only data; a non-UUID value under key 2 would fail the cast.
     */
    public static UUID getConnectionId(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
        if (slot == null) {
            return aDefault;
        }
        return (UUID)slot.getValue();
    }

    public static void setConnectionId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_CONNECTION_ID, slot);
    }
}
