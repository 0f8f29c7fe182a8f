/*
 * Static accessors for a record that holds one raw byte array under SLOT_DATA. It is built with
 * create() and written with setData as a BYTE_ARRAY slot. getData returns the caller's default
 * when no data slot exists and otherwise casts the stored value back to byte[].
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

public final class CRecordNetworkDataForRemote implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("8defaf6f-7089-4d48-8389-b291f71a2446");

    public static final String NAME = "NetworkDataForRemote";

    public static final String DESCRIPTION = "Sending data directly from the transport module to a connection.";

    public static final String SLOT_DATA = "1";

    public static final String[] NAMESPACES = new String[] {};

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * A caller that passes null as aDefault can tell a missing slot from present data by
     * null-checking the result.
     */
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
}
