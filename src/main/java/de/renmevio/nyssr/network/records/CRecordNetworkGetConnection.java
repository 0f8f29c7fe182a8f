/*
 * Static accessors for a SYSTEM-namespace record that pairs a connection UUID under key "1" with a
 * nested connection CRecord under key "2". The getters return the caller's default when a key has
 * no slot. Otherwise they cast to CRecord or UUID, matching the RECORD and UUID slot types the
 * setters write.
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

public final class CRecordNetworkGetConnection implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("01c6549a-88a7-4558-81cf-03dbc6fa7caa");

    public static final String NAME = "NetworkGetConnection";

    public static final String DESCRIPTION = "Get a connection from the connection registry.";

    /**
     * Declared out of key order: SLOT_CONNECTION is "2" and SLOT_CONNECTION_ID is "1", so go by
     * the values, not the order of declaration, when adding slots.
     */
    public static final String SLOT_CONNECTION = "2";
    public static final String SLOT_CONNECTION_ID = "1";

    public static final String[] NAMESPACES = new String[] {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Yields aDefault when no connection record was added, as on a record that only carries an id.
     */
    public static CRecord getConnection(@NotNull final CRecord aRecord, final CRecord aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord)slot.getValue();
    }

    public static java.util.UUID getConnectionId(@NotNull final CRecord aRecord, final java.util.UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
        if (slot == null) {
            return aDefault;
        }
        return (java.util.UUID)slot.getValue();
    }

    public static void setConnection(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_CONNECTION, slot);
    }

    public static void setConnectionId(@NotNull final CRecord aRecord, final java.util.UUID aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_CONNECTION_ID, slot);
    }
}
