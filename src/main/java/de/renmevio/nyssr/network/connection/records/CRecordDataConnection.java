package de.renmevio.nyssr.network.connection.records;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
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
 *
 * <code>CRecordDataConnection</code> represents instances of the record
 * <code>CRecordDataConnection</code> ( <code>365ecaee-0355-471e-a532-58dad3cc9115</code>).
 *
 */
public final class CRecordDataConnection implements IGeneratedRecord {

    /** The ID of this record. */
    public static final IId ID = CIdFactory.fromObject("365ecaee-0355-471e-a532-58dad3cc9115");

    /** The name. */
    public static final String NAME = "DataConnection";

    /** The description. */
    public static final String DESCRIPTION = "A connection record, is used by some messages.";

    /** The id of the slot <code>SLOT_CONNECTION_ID</code>. */
    public static final String SLOT_CONNECTION_ID = "1";

    /** The id of the slot <code>SLOT_CONNECTION_TYPE</code>. */
    public static final String SLOT_CONNECTION_TYPE = "2";

    /** The id of the slot <code>SLOT_CONNECTION_USAGE</code>. */
    public static final String SLOT_CONNECTION_USAGE = "3";

    /** The id of the slot <code>SLOT_INCOMING</code>. */
    public static final String SLOT_INCOMING = "4";

    /** The id of the slot <code>SLOT_LOCAL_ADDRESS</code>. */
    public static final String SLOT_LOCAL_ADDRESS = "5";

    /** The id of the slot <code>SLOT_REMOTE_ADDRESS</code>. */
    public static final String SLOT_REMOTE_ADDRESS = "6";

    /** The id of the slot <code>SLOT_REMOTE_INSTANCE_ID</code>. */
    public static final String SLOT_REMOTE_INSTANCE_ID = "8";

    /** The id of the slot <code>SLOT_REMOTE_NODE_ADDRESS</code>. */
    public static final String SLOT_REMOTE_NODE_ADDRESS = "7";

    /** The id of the slot <code>SLOT_TARGET_ADDRESS</code>. */
    public static final String SLOT_TARGET_ADDRESS = "9";

    /** The namespaces. */
    public static final String[] NAMESPACES = {};

    /** Nano service. */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Create a new instance with known id.
     * @return the new created record instance, not <code>null</code>
     */
    @NotNull
    public static CRecord create() {
        // Ties the record to ID. Slot ids are the strings "1" to "9" and do not follow declaration
        // order: remote node address is "7", remote instance id "8". Unlike the broadcast records,
        // NAMESPACES is empty and IS_NANO_SERVICE is false.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot <code>SLOT_CONNECTION_ID</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static UUID getConnectionId(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
        // Returns aDefault only when the slot is absent; a present slot holding null yields null,
        // and a non-UUID value throws ClassCastException.
        return slot == null? aDefault : (UUID) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_CONNECTION_TYPE</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static String getConnectionType(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_TYPE);
        // The type is a free String; nothing here ties it to EConnectionType.
        return slot == null? aDefault : (String) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_CONNECTION_USAGE</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static String getConnectionUsage(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_USAGE);
        // Returns aDefault only for an absent slot; a slot holding null yields null.
        return slot == null? aDefault : (String) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_INCOMING</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value
     */
    public static boolean getIncoming(@NotNull final CRecord aRecord, final boolean aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_INCOMING);
        // Unboxed from Boolean: a present slot holding null throws NullPointerException instead of
        // returning aDefault.
        return slot == null? aDefault : (Boolean) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_LOCAL_ADDRESS</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static String getLocalAddress(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_LOCAL_ADDRESS);
        // The address is a plain String; no format is checked when reading or writing it.
        return slot == null? aDefault : (String) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_REMOTE_ADDRESS</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static String getRemoteAddress(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_REMOTE_ADDRESS);
        // Same absent-versus-null rule as getLocalAddress.
        return slot == null? aDefault : (String) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_REMOTE_INSTANCE_ID</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static UUID getRemoteInstanceId(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_REMOTE_INSTANCE_ID);
        // A present slot whose value is not a UUID throws ClassCastException.
        return slot == null? aDefault : (UUID) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_REMOTE_NODE_ADDRESS</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static CNodeAddress getRemoteNodeAddress(@NotNull final CRecord aRecord, final CNodeAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_REMOTE_NODE_ADDRESS);
        // Reads slot "7", although the constant is declared after SLOT_REMOTE_INSTANCE_ID ("8").
        return slot == null? aDefault : (CNodeAddress) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_TARGET_ADDRESS</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static CTargetAddress getTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
        // Returns aDefault only for an absent slot; a present null value yields null.
        return slot == null? aDefault : (CTargetAddress) slot.getValue();
    }

    /**
     * Set the value for the slot <code>SLOT_CONNECTION_ID</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setConnectionId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        // Built with the UUID slot type to match the UUID cast in the getter; a CException from
        // the factory prevents addSlot.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_CONNECTION_ID, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_CONNECTION_TYPE</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setConnectionType(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // Accepts any String, including names not in EConnectionType; no check is made here.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CONNECTION_TYPE, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_CONNECTION_USAGE</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setConnectionUsage(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The slot is created before addSlot, so a factory failure leaves this call's slot
        // unadded.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CONNECTION_USAGE, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_INCOMING</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setIncoming(@NotNull final CRecord aRecord, final boolean aValue) throws CException {
        // The boolean is boxed here, matching the Boolean cast in getIncoming.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_INCOMING, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_LOCAL_ADDRESS</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setLocalAddress(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // Any String is stored as given; nothing checks it as an address.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_LOCAL_ADDRESS, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_REMOTE_ADDRESS</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setRemoteAddress(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // Same STRING slot type as the local address; a factory CException stops before addSlot.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_REMOTE_ADDRESS, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_REMOTE_INSTANCE_ID</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setRemoteInstanceId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        // Slot "8" takes the UUID type, like the connection id in slot "1".
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_REMOTE_INSTANCE_ID, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_REMOTE_NODE_ADDRESS</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setRemoteNodeAddress(@NotNull final CRecord aRecord, final CNodeAddress aValue) throws CException {
        // The NODE_ADDRESS slot type matches the CNodeAddress cast in getRemoteNodeAddress.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_REMOTE_NODE_ADDRESS, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_TARGET_ADDRESS</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
        // The TARGET_ADDRESS slot type matches the CTargetAddress cast in getTargetAddress; slot
        // creation comes first.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
    }
}
