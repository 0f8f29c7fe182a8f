/*
 * Defines the record whose description says it creates and starts a TCP client. It has ten slots:
 * id, host, port, three TLS settings, input buffer size and retry timeout, plus two booleans,
 * fail-on-first-connect and want-update-on-retry. The record is placed in the "SYSTEM" namespace
 * with IS_NANO_SERVICE true. create() builds an empty CRecord tagged with ID. Setters wrap each
 * value in a typed slot under its numeric key, and getters cast it back or return the caller's
 * default when the slot is missing.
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

public final class CRecordTcpCreateClient implements IGeneratedRecord
{
    /**
     * Every record made by create() carries this ID, which distinguishes it from the
     * CRecordTcpClient record that shares most slot keys.
     */
    public static final IId      ID                = CIdFactory.fromObject("82c787b3-4541-4928-bff4-5862291a837e");
    public static final String   NAME              = "TcpCreateClient";
    public static final String   DESCRIPTION       = "Create and start a TCP client.";
    /**
     * Keys "1" to "8" match the same fields in CRecordTcpClient. In that record, "9" and "10" hold
     * connection state and local port rather than these two booleans, so those two keys cannot be
     * copied across records by key alone.
     */
    public static final String   SLOT_FAIL_ON_FIRST_CONNECT = "9";
    public static final String   SLOT_HOST         = "2";
    public static final String   SLOT_ID           = "1";
    public static final String   SLOT_INPUT_BUFFER_SIZE = "7";
    public static final String   SLOT_PORT         = "3";
    public static final String   SLOT_RETRY_TIMEOUT = "8";
    public static final String   SLOT_TLS_CIPHER_SUITES = "6";
    public static final String   SLOT_TLS_ENABLED  = "4";
    public static final String   SLOT_TLS_PROTOCOLS = "5";
    public static final String   SLOT_WANT_UPDATE_ON_RETRY = "10";
    /**
     * The "SYSTEM" namespace and IS_NANO_SERVICE true are shared with CRecordTcpCreateServer and
     * CRecordTcpDeleteClient, but not with CRecordTcpClient or CRecordTcpCreateClientRetry.
     */
    public static final String[] NAMESPACES        = new String[] { "SYSTEM" };
    public static final boolean  IS_NANO_SERVICE   = true;


    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * A missing slot returns aDefault. A present slot is cast to Boolean and unboxed, so a null
     * value throws NullPointerException and a non-Boolean value throws ClassCastException.
     */
    public static boolean getFailOnFirstConnect(@NotNull final CRecord aRecord, final boolean aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_FAIL_ON_FIRST_CONNECT);
        if (lSlot == null) return aDefault;
        else return (Boolean)lSlot.getValue();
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
     * The Integer cast relies on setInputBufferSize writing INT. For example, with no slot "7",
     * getInputBufferSize(r, 270000) returns 270000.
     */
    public static int getInputBufferSize(@NotNull final CRecord aRecord, final int aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_INPUT_BUFFER_SIZE);
        if (lSlot == null) return aDefault;
        else return (Integer)lSlot.getValue();
    }

    public static int getPort(@NotNull final CRecord aRecord, final int aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_PORT);
        if (lSlot == null) return aDefault;
        else return (Integer)lSlot.getValue();
    }

    /**
     * The slot is read as Long because setRetryTimeout writes LONG; an INT value under key "8"
     * would fail the cast.
     */
    public static long getRetryTimeout(@NotNull final CRecord aRecord, final long aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_RETRY_TIMEOUT);
        if (lSlot == null) return aDefault;
        else return (Long)lSlot.getValue();
    }

    public static String getTlsCipherSuites(@NotNull final CRecord aRecord, final String aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_TLS_CIPHER_SUITES);
        if (lSlot == null) return aDefault;
        else return (String)lSlot.getValue();
    }

    public static boolean getTlsEnabled(@NotNull final CRecord aRecord, final boolean aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_TLS_ENABLED);
        if (lSlot == null) return aDefault;
        else return (Boolean)lSlot.getValue();
    }

    public static String getTlsProtocols(@NotNull final CRecord aRecord, final String aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_TLS_PROTOCOLS);
        if (lSlot == null) return aDefault;
        else return (String)lSlot.getValue();
    }

    /**
     * Reads key "10". Like the other boolean getter, it falls back to aDefault only when the slot
     * is absent, not when its value is null.
     */
    public static boolean getWantUpdateOnRetry(@NotNull final CRecord aRecord, final boolean aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_WANT_UPDATE_ON_RETRY);
        if (lSlot == null) return aDefault;
        else return (Boolean)lSlot.getValue();
    }

    /**
     * Written as BOOLEAN to match the Boolean cast in getFailOnFirstConnect. If the factory throws
     * CException, the record is left unchanged because addSlot is never reached.
     */
    public static void setFailOnFirstConnect(@NotNull final CRecord aRecord, final boolean aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);

        aRecord.addSlot(SLOT_FAIL_ON_FIRST_CONNECT, lSlot);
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

    public static void setInputBufferSize(@NotNull final CRecord aRecord, final int aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);

        aRecord.addSlot(SLOT_INPUT_BUFFER_SIZE, lSlot);
    }

    public static void setPort(@NotNull final CRecord aRecord, final int aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);

        aRecord.addSlot(SLOT_PORT, lSlot);
    }

    /**
     * LONG keeps the stored type in line with getRetryTimeout's Long cast.
     */
    public static void setRetryTimeout(@NotNull final CRecord aRecord, final long aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);

        aRecord.addSlot(SLOT_RETRY_TIMEOUT, lSlot);
    }

    public static void setTlsCipherSuites(@NotNull final CRecord aRecord, final String aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_TLS_CIPHER_SUITES, lSlot);
    }

    public static void setTlsEnabled(@NotNull final CRecord aRecord, final boolean aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);

        aRecord.addSlot(SLOT_TLS_ENABLED, lSlot);
    }

    public static void setTlsProtocols(@NotNull final CRecord aRecord, final String aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_TLS_PROTOCOLS, lSlot);
    }

    /**
     * The slot is built first and then added under key "10"; the type must stay BOOLEAN for
     * getWantUpdateOnRetry to read it back.
     */
    public static void setWantUpdateOnRetry(@NotNull final CRecord aRecord, final boolean aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);

        aRecord.addSlot(SLOT_WANT_UPDATE_ON_RETRY, lSlot);
    }}
