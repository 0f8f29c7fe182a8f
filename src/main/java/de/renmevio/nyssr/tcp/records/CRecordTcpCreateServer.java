/*
 * Defines the record whose description says it creates and starts a TCP server. It has six slots:
 * id, port, TLS enabled, TLS protocols, TLS cipher suites and input buffer size. It sits in the
 * "SYSTEM" namespace with IS_NANO_SERVICE true. create() builds an empty CRecord tagged with ID.
 * Each setter wraps a value in a typed slot under its numeric key, and each getter casts the
 * slot's value back or returns the caller's default when the slot is missing.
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

public final class CRecordTcpCreateServer implements IGeneratedRecord
{
    /**
     * Every record from create() carries this ID, which selects this record's key layout.
     */
    public static final IId      ID                 = CIdFactory.fromObject("27bde5b0-962d-4cc7-8c70-b5e093e91b90");
    public static final String   NAME               = "TcpCreateServer";
    public static final String   DESCRIPTION        = "Create and start a TCP server.";
    public static final String   SLOT_ID            = "1";
    public static final String   SLOT_INPUT_BUFFER_SIZE = "6";
    /**
     * Port is key "2" here but "3" in the client records. TLS enabled, protocols, cipher suites
     * and buffer size move to "3"–"6", one lower than their "4"–"7" in the client records, so each
     * field must be read through this class's own constants.
     */
    public static final String   SLOT_PORT          = "2";
    public static final String   SLOT_TLS_CIPHER_SUITES = "5";
    public static final String   SLOT_TLS_ENABLED   = "3";
    public static final String   SLOT_TLS_PROTOCOLS = "4";
    public static final String[] NAMESPACES         = new String[] { "SYSTEM" };
    public static final boolean  IS_NANO_SERVICE    = true;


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
     * The Integer cast relies on setInputBufferSize writing INT. For example, on a record without
     * slot "6", getInputBufferSize(r, 270000) returns 270000; a null value in a present slot
     * throws on unboxing.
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

    public static String getTlsCipherSuites(@NotNull final CRecord aRecord, final String aDefault)
    {
        ISlot lSlot;

        lSlot = aRecord.getSlot(SLOT_TLS_CIPHER_SUITES);
        if (lSlot == null) return aDefault;
        else return (String)lSlot.getValue();
    }

    /**
     * Only an absent slot yields aDefault. A present slot is cast to Boolean and unboxed, so it
     * must hold a non-null Boolean.
     */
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

    public static void setId(@NotNull final CRecord aRecord, final UUID aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

        aRecord.addSlot(SLOT_ID, lSlot);
    }

    /**
     * Written as INT so that getInputBufferSize's cast holds.
     */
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

    public static void setTlsCipherSuites(@NotNull final CRecord aRecord, final String aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_TLS_CIPHER_SUITES, lSlot);
    }

    /**
     * The slot is created before the record is changed, so a CException from the factory leaves
     * the record untouched.
     */
    public static void setTlsEnabled(@NotNull final CRecord aRecord, final boolean aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);

        aRecord.addSlot(SLOT_TLS_ENABLED, lSlot);
    }

    /**
     * The protocols value is stored as one string, with no splitting or checking of its content
     * here.
     */
    public static void setTlsProtocols(@NotNull final CRecord aRecord, final String aValue) throws CException
    {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_TLS_PROTOCOLS, lSlot);
    }}
