package de.renmevio.nyssr.network.router.records;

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

/**
 * Get a node record.
 */
@SuppressWarnings("unused")
public final class CRecordNetworkGetNodeRecord implements IGeneratedRecord {

    /**
     * This is the fixed record type identifier. create tags every new record with it, so changing
     * it makes these records a different type.
     */
    public static final IId ID = CIdFactory.fromObject("481b33c0-cda1-47c8-a7f7-04e41030fee3");
    public static final String NAME = "NetworkGetNodeRecord";
    public static final String DESCRIPTION = "Get a node record.";

    /**
     * The keys only need to be distinct within this record, and each getter and setter pair must
     * share its key.
     */
    public static final String SLOT_INSTANCE = "2";
    public static final String SLOT_NODE_INFO = "100";
    public static final String SLOT_PUBLIC_KEY = "1";
    public static final String SLOT_SESSION_KEY = "101";
    public static final String SLOT_TIMESTAMP_SESSION_KEY = "102";

    /**
     * This record lists no namespaces, unlike the other records in this package.
     */
    public static final String[] NAMESPACES = new String[] {
    };
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Slot instance is optional! You should check, if .hasSlot(SLOT_INSTANCE) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static UUID getInstance(@NotNull CRecord aRecord, UUID aDefault) {
        // A missing slot yields aDefault unchanged, including null if the caller passes null.
        ISlot slot = aRecord.getSlot(SLOT_INSTANCE);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects a UUID as stored by setInstance. Any other value type throws
        // ClassCastException.
        return (UUID) slot.getValue();
    }

    /**
     * Slot nodeInfo is optional! You should check, if .hasSlot(SLOT_NODE_INFO) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static CRecord getNodeInfo(@NotNull CRecord aRecord, CRecord aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODE_INFO);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects a nested record as stored by setNodeInfo.
        return (CRecord) slot.getValue();
    }

    /**
     * Slot publicKey is optional! You should check, if .hasSlot(SLOT_PUBLIC_KEY) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static byte[] getPublicKey(@NotNull CRecord aRecord, byte[] aDefault) {
        // The public key and the session key share the byte array type, so only the key string
        // tells them apart when reading.
        ISlot slot = aRecord.getSlot(SLOT_PUBLIC_KEY);
        if (slot == null) {
            return aDefault;
        }
        return (byte[]) slot.getValue();
    }

    /**
     * Slot sessionKey is optional! You should check, if .hasSlot(SLOT_SESSION_KEY) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static byte[] getSessionKey(@NotNull CRecord aRecord, byte[] aDefault) {
        // This reads SLOT_SESSION_KEY, not SLOT_PUBLIC_KEY. Both hold byte arrays, so a swapped
        // key would not fail the cast.
        ISlot slot = aRecord.getSlot(SLOT_SESSION_KEY);
        if (slot == null) {
            return aDefault;
        }
        return (byte[]) slot.getValue();
    }

    /**
     * Slot timestampSessionKey is optional! You should check, if .hasSlot(SLOT_TIMESTAMP_SESSION_KEY) returns true.
     * @param aRecord Record with slot.
     * @param aDefault Default value for missing slot.
     * @return Value of slot.
     */
    public static long getTimestampSessionKey(@NotNull CRecord aRecord, long aDefault) {
        // The missing slot case is checked before unboxing, so aDefault is the only value returned
        // without a cast.
        ISlot slot = aRecord.getSlot(SLOT_TIMESTAMP_SESSION_KEY);
        if (slot == null) {
            return aDefault;
        }
        // The value is cast to Long and then unboxed. A value of any other type throws
        // ClassCastException.
        return (Long) slot.getValue();
    }

    /**
     * Slot instance is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setInstance(@NotNull CRecord aRecord, UUID aValue) throws CException {
        // The value is stored as a UUID slot, matching the cast in getInstance.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_INSTANCE, slot);
    }

    /**
     * Slot nodeInfo is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setNodeInfo(@NotNull CRecord aRecord, CRecord aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_NODE_INFO, slot);
    }

    /**
     * Slot publicKey is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setPublicKey(@NotNull CRecord aRecord, byte[] aValue) throws CException {
        // This is stored as BYTE_ARRAY, the same type as the session key. Only SLOT_PUBLIC_KEY
        // separates the two.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(SLOT_PUBLIC_KEY, slot);
    }

    /**
     * Slot sessionKey is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setSessionKey(@NotNull CRecord aRecord, byte[] aValue) throws CException {
        // This is stored as BYTE_ARRAY under SLOT_SESSION_KEY. Writing it under the public key
        // slot would not be caught by type.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(SLOT_SESSION_KEY, slot);
    }

    /**
     * Slot timestampSessionKey is optional!
     * @param aRecord Record to add slot to.
     * @param aValue Slot value.
     */
    public static void setTimestampSessionKey(@NotNull CRecord aRecord, long aValue) throws CException {
        // The long is boxed into a LONG slot, which getTimestampSessionKey unboxes again.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMESTAMP_SESSION_KEY, slot);
    }
}
