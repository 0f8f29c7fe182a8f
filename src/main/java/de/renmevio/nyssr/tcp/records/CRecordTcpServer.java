/*
 * Describes a TCP server as a record: its UUID, listening port, TLS switch, TLS protocols and
 * cipher suites as strings, and an input buffer size. Unlike the request and notification types in
 * this package, its NAMESPACES array is empty and IS_NANO_SERVICE is false. create() tags a
 * CRecord with the type ID, each setter wraps its value in a typed slot (UUID, INT, BOOLEAN or
 * STRING) and adds it under its key, and each getter returns that value or, when the slot is
 * missing, the caller's default. Primitive getters unbox, so a slot holding another boxed type
 * throws ClassCastException.
 */
package de.renmevio.nyssr.tcp.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordTcpServer implements IGeneratedRecord {
    public static final IId         ID                      = CIdFactory.fromObject("c3ce266b-011a-4424-8270-c423b58802a2");
    public static final String      NAME                    = "TcpServer";
    public static final String      DESCRIPTION             = "A TCP server.";
    public static final String      SLOT_ID                 = "1";
    /**
     * Slot keys are strings and are not declared in key order: port is "2", TLS enabled "3",
     * protocols "4", cipher suites "5" and buffer size "6".
     */
    public static final String      SLOT_INPUT_BUFFER_SIZE  = "6";
    public static final String      SLOT_PORT               = "2";
    public static final String      SLOT_TLS_CIPHER_SUITES  = "5";
    public static final String      SLOT_TLS_ENABLED        = "3";
    public static final String      SLOT_TLS_PROTOCOLS      = "4";
    public static final String []   NAMESPACES              = { };
    public static final boolean     IS_NANO_SERVICE         = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
        var slot = aRecord.getSlot(SLOT_ID);

        if (null == slot) {
            return aDefault;
        }

        return (UUID)(slot.getValue());
    }

    /**
     * Reads key "6" and unboxes it as int; a missing slot returns aDefault, e.g.
     * getInputBufferSize(r, 4096) gives 4096.
     */
    public static int getInputBufferSize(@NotNull CRecord aRecord, int aDefault) {
        var slot = aRecord.getSlot(SLOT_INPUT_BUFFER_SIZE);

        if (null == slot) {
            return aDefault;
        }

        return (int)(slot.getValue());
    }

    public static int getPort(@NotNull CRecord aRecord, int aDefault) {
        var slot = aRecord.getSlot(SLOT_PORT);

        if (null == slot) {
            return aDefault;
        }

        return (int)(slot.getValue());
    }

    /**
     * Cipher suites are kept as one String rather than an array; this method returns it exactly as
     * stored, or aDefault when key "5" is absent.
     */
    public static String getTlsCipherSuites(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_TLS_CIPHER_SUITES);

        if (null == slot) {
            return aDefault;
        }

        return (String)(slot.getValue());
    }

    /**
     * The (boolean) cast unboxes a Boolean; when no slot is present, aDefault decides, so
     * getTlsEnabled(r, false) returns false.
     */
    public static boolean getTlsEnabled(@NotNull CRecord aRecord, boolean aDefault) {
        var slot = aRecord.getSlot(SLOT_TLS_ENABLED);

        if (null == slot) {
            return aDefault;
        }

        return (boolean)(slot.getValue());
    }

    /**
     * Protocols, like cipher suites, are one String; key "4" absent yields aDefault.
     */
    public static String getTlsProtocols(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_TLS_PROTOCOLS);

        if (null == slot) {
            return aDefault;
        }

        return (String)(slot.getValue());
    }

    public static void setId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

    /**
     * Wraps the size in an INT slot under key "6"; CException from slot creation propagates.
     */
    public static void setInputBufferSize(@NotNull CRecord aRecord, int aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_INPUT_BUFFER_SIZE, slot);
    }

    public static void setPort(@NotNull CRecord aRecord, int aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_PORT, slot);
    }

    /**
     * The suite list is stored as a single STRING slot, and no format is checked here.
     */
    public static void setTlsCipherSuites(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_TLS_CIPHER_SUITES, slot);
    }

    /**
     * Stores the flag as a BOOLEAN slot under key "3"; getTlsEnabled reads it back.
     */
    public static void setTlsEnabled(@NotNull CRecord aRecord, boolean aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_TLS_ENABLED, slot);
    }

    public static void setTlsProtocols(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_TLS_PROTOCOLS, slot);
    }
}
