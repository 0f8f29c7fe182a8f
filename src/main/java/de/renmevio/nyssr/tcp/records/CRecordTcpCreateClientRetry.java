/*
 * Defines a three-slot record for the start of a client retry period: id as UUID under "1",
 * timeout as LONG under "2" and retry count as INT under "3". Getters return the caller's default
 * when a slot is missing, and setters add typed slots under these keys.
 */
package de.renmevio.nyssr.tcp.records;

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

public final class CRecordTcpCreateClientRetry implements IGeneratedRecord
{
    public static final IId      ID              = CIdFactory.fromObject("ef1cf2a3-b501-404a-8545-394ae5b7a514");
    public static final String   NAME            = "TcpCreateClientRetry";
    public static final String   DESCRIPTION     = "Begin of a new retry period for client connection.";
    public static final String   SLOT_ID         = "1";
    /**
     * Here "2" is the timeout and "3" the retry count, while in the client records "2" is host and
     * "3" is port. These keys therefore only have meaning together with this record's ID.
     */
    public static final String   SLOT_RETRY_COUNT = "3";
    public static final String   SLOT_TIMEOUT    = "2";
    public static final String[] NAMESPACES      = new String[] {  };
    public static final boolean  IS_NANO_SERVICE = false;


    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    public static UUID getId(@NotNull final CRecord aRecord, final UUID aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_ID);
        if (lSlot == null) return aDefault;
        else return (UUID)lSlot.getValue();
    }

    /**
     * For example, on a record without slot "3", getRetryCount(r, 0) returns 0. A present slot
     * with a null value fails on unboxing instead.
     */
    public static int getRetryCount(@NotNull final CRecord aRecord, final int aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_RETRY_COUNT);
        if (lSlot == null) return aDefault;
        else return (Integer)lSlot.getValue();
    }

    /**
     * The Long cast holds only because setTimeout writes LONG.
     */
    public static long getTimeout(@NotNull final CRecord aRecord, final long aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_TIMEOUT);
        if (lSlot == null) return aDefault;
        else return (Long)lSlot.getValue();
    }

    public static void setId(@NotNull final CRecord aRecord, final UUID aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

        aRecord.addSlot(SLOT_ID, lSlot);
    }

    public static void setRetryCount(@NotNull final CRecord aRecord, final int aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);

        aRecord.addSlot(SLOT_RETRY_COUNT, lSlot);
    }

    /**
     * LONG matches the Long cast in getTimeout. If fromObject throws CException, addSlot is not
     * reached and the record is unchanged.
     */
    public static void setTimeout(@NotNull final CRecord aRecord, final long aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);

        aRecord.addSlot(SLOT_TIMEOUT, lSlot);
    }}
