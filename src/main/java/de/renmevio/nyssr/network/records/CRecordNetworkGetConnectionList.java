/*
 * Static accessors for a SYSTEM-namespace record that carries a list of connection records as one
 * RECORD_ARRAY slot. getConnections casts it back to CRecord[], or returns the caller's default if
 * the slot is absent.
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

public final class CRecordNetworkGetConnectionList implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("765b91a8-45cb-4db4-b5b6-162dc003ac74");

    public static final String NAME = "NetworkGetConnectionList";

    public static final String DESCRIPTION = "Get the list of registered connections.";

    public static final String SLOT_CONNECTIONS = "578345000";

    public static final String[] NAMESPACES = new String[] {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * When no array slot exists aDefault comes back, so passing null lets the caller tell a
     * missing list from one stored by setConnections.
     */
    public static CRecord[] getConnections(@NotNull final CRecord aRecord, final CRecord[] aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTIONS);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord[])slot.getValue();
    }

    /**
     * Stored with the RECORD_ARRAY slot type so the CRecord[] cast in getConnections succeeds.
     */
    public static void setConnections(@NotNull final CRecord aRecord, final CRecord[] aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_CONNECTIONS, slot);
    }
}
