/*
 * Defines the record whose description says it closes and deletes a TCP client. It has three
 * slots, id as UUID, host as STRING and port as INT, under keys "1", "2" and "3", the same keys
 * these fields use in CRecordTcpClient. It sits in the "SYSTEM" namespace with IS_NANO_SERVICE
 * true. Getters return the caller's default when a slot is missing, and setters add typed slots.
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

public final class CRecordTcpDeleteClient implements IGeneratedRecord
{
    public static final IId      ID              = CIdFactory.fromObject("ac09c42f-91e8-474b-ab53-152f5924b076");
    public static final String   NAME            = "TcpDeleteClient";
    public static final String   DESCRIPTION     = "Close and delete a TCP client.";
    public static final String   SLOT_HOST       = "2";
    /**
     * Keys "1" to "3" carry id, host and port exactly as in CRecordTcpClient and
     * CRecordTcpCreateClient.
     */
    public static final String   SLOT_ID         = "1";
    public static final String   SLOT_PORT       = "3";
    public static final String[] NAMESPACES      = new String[] { "SYSTEM" };
    public static final boolean  IS_NANO_SERVICE = true;


    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    public static String getHost(@NotNull final CRecord aRecord, final String aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_HOST);
        if (lSlot == null) return aDefault;
        else return (String)lSlot.getValue();
    }

    public static UUID getId(@NotNull final CRecord aRecord, final UUID aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_ID);
        if (lSlot == null) return aDefault;
        else return (UUID)lSlot.getValue();
    }

    /**
     * A missing slot "3" yields aDefault. A present slot is cast to Integer and unboxed, so a null
     * value throws NullPointerException.
     */
    public static int getPort(@NotNull final CRecord aRecord, final int aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_PORT);
        if (lSlot == null) return aDefault;
        else return (Integer)lSlot.getValue();
    }

    public static void setHost(@NotNull final CRecord aRecord, final String aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_HOST, lSlot);
    }

    public static void setId(@NotNull final CRecord aRecord, final UUID aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

        aRecord.addSlot(SLOT_ID, lSlot);
    }

    /**
     * Written as INT to match getPort's Integer cast. If the factory throws CException, addSlot is
     * not reached.
     */
    public static void setPort(@NotNull final CRecord aRecord, final int aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);

        aRecord.addSlot(SLOT_PORT, lSlot);
    }}
