package de.renmevio.nyssr.impl.network.transport.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * Record: Start using the Connection.
 */
public final class CRecordStartUsingConnection implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("fd03fa23-cff0-4d12-93e3-e2cc4c932dd9");
    public static final String NAME = "StartUsingConnection"; // NOSONAR
    public static final String DESCRIPTION = "Start using the Connection."; // NOSONAR

    public static final String SLOT_BYTES_FROM_REMOTE = "1"; // NOSONAR

    public static final String[] NAMESPACES = {}; // NOSONAR
    public static final boolean IS_NANO_SERVICE = false; // NOSONAR

    /**
     * Creates a default CRecordStartUsingConnection record.
     * @return The new CRecordStartUsingConnection record.
     */
    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * Get the BytesFromRemote value from the provided CRecordStartUsingConnection record.
     * @param aRecord The CRecordStartUsingConnection record.
     * @param aDefault The default value if the slot is missing.
     * @return The BytesFromRemote value.
     */
    public static byte[] getBytesFromRemote(@NotNull final CRecord aRecord, final byte[] aDefault)
    {
        final ISlot lSlot = aRecord.getSlot(SLOT_BYTES_FROM_REMOTE);

        if (lSlot == null)
        {
            return aDefault;
        }

        return (byte[])lSlot.getValue();
    }

    /**
     * Set the BytesFromRemote value at the provided CRecordStartUsingConnection record.
     * @param aRecord The CRecordStartUsingConnection record.
     * @param aValue The new BytesFromRemote value.
     * @throws CException If the value could not be set.
     */
    public static void setBytesFromRemote(@NotNull final CRecord aRecord,
            final byte[] aValue) throws CException
    {
        final ISlot lSlot = CSlotFactoryHelper
            .fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(SLOT_BYTES_FROM_REMOTE, lSlot);
    }

}
