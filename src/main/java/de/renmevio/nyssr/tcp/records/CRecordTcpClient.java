/*
 * Defines a record type with ten typed slots describing a TCP client: id, host, port, three TLS
 * settings, input buffer size, retry timeout, connection state and local port. create() builds an
 * empty CRecord tagged with ID. Each setter wraps a value in a slot of the matching
 * CCommonSlotType and adds it under a numeric slot key. Each getter reads that key back with a
 * cast, or returns the caller's default when the slot is absent. A getter and its setter must
 * agree on key and type, since the getter's cast assumes the type the setter wrote.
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

public final class CRecordTcpClient implements IGeneratedRecord
{
    /**
     * create() stamps this ID on every record it builds, which ties a record to this set of slot
     * keys.
     */
    public static final IId      ID              = CIdFactory.fromObject("5113fced-053e-43b2-b1b8-f37aedb87222");
    public static final String   NAME            = "TcpClient";
    public static final String   DESCRIPTION     = "A TCP client.";
    /**
     * Slot keys are decimal strings, not field names, and run from "1" to "10" here. Keys "1" to
     * "8" carry the same fields under the same keys in CRecordTcpCreateClient, and "1" to "3" do
     * so in CRecordTcpDeleteClient.
     */
    public static final String   SLOT_HOST       = "2";
    public static final String   SLOT_ID         = "1";
    public static final String   SLOT_INPUT_BUFFER_SIZE = "7";
    public static final String   SLOT_IS_CONNECTED = "9";
    public static final String   SLOT_LOCAL_PORT = "10";
    public static final String   SLOT_PORT       = "3";
    public static final String   SLOT_RETRY_TIMEOUT = "8";
    public static final String   SLOT_TLS_CIPHER_SUITES = "6";
    public static final String   SLOT_TLS_ENABLED = "4";
    public static final String   SLOT_TLS_PROTOCOLS = "5";
    /**
     * Here NAMESPACES is empty and IS_NANO_SERVICE is false, whereas the create and delete records
     * list "SYSTEM" and set it true.
     */
    public static final String[] NAMESPACES      = new String[] {  };
    public static final boolean  IS_NANO_SERVICE = false;


    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * A null from getSlot means the slot was never added, so the caller's default is returned
     * unchanged. A slot holding a non-String value makes the cast throw ClassCastException.
     */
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
     * The value is cast to Integer and then unboxed to int, so a present slot whose value is null
     * throws NullPointerException instead of yielding the default. For example, on a record
     * without slot "7", getInputBufferSize(r, 270000) returns 270000.
     */
    public static int getInputBufferSize(@NotNull final CRecord aRecord, final int aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_INPUT_BUFFER_SIZE);
        if (lSlot == null) return aDefault;
        else return (Integer)lSlot.getValue();
    }

    /**
     * The value is cast to Boolean and unboxed, so only a missing slot yields aDefault; a null
     * value inside a present slot throws on unboxing.
     */
    public static boolean getIsConnected(@NotNull final CRecord aRecord, final boolean aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_IS_CONNECTED);
        if (lSlot == null) return aDefault;
        else return (Boolean)lSlot.getValue();
    }

    public static int getLocalPort(@NotNull final CRecord aRecord, final int aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_LOCAL_PORT);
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
     * The Long cast only holds if the slot was written as LONG, which is how setRetryTimeout
     * writes it. An INT slot under key "8" would make this throw ClassCastException.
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
     * The slot is built before the record is touched, so if the factory throws CException this
     * call leaves the record as it was.
     */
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
     * Written as INT so that the Integer cast in getInputBufferSize holds. getPort and
     * getLocalPort rely on the same pairing with their setters.
     */
    public static void setInputBufferSize(@NotNull final CRecord aRecord, final int aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);

        aRecord.addSlot(SLOT_INPUT_BUFFER_SIZE, lSlot);
    }

    public static void setIsConnected(@NotNull final CRecord aRecord, final boolean aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);

        aRecord.addSlot(SLOT_IS_CONNECTED, lSlot);
    }

    public static void setLocalPort(@NotNull final CRecord aRecord, final int aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);

        aRecord.addSlot(SLOT_LOCAL_PORT, lSlot);
    }

    public static void setPort(@NotNull final CRecord aRecord, final int aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);

        aRecord.addSlot(SLOT_PORT, lSlot);
    }

    /**
     * LONG is used here to match the Long cast in getRetryTimeout; every int setter uses INT to
     * match the Integer casts.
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

    /**
     * Protocols and cipher suites are each stored as a single string; nothing here splits or
     * checks the content, so any list format is up to whoever reads the slot.
     */
    public static void setTlsProtocols(@NotNull final CRecord aRecord, final String aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_TLS_PROTOCOLS, lSlot);
    }}
