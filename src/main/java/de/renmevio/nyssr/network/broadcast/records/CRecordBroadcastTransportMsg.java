package de.renmevio.nyssr.network.broadcast.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 *
 * <code>CRecordBroadcastTransportMsg</code> represents instances of the record
 * <code>CRecordBroadcastTransportMsg</code> ( <code>79e8304a-b6bb-4fc5-9acb-d8f930017ec0</code>).
 * <p/>
 *
 * A broadcast message needs a transport for broadcasting it to other instances.
 * That's what this record is for.
 */
public final class CRecordBroadcastTransportMsg implements IGeneratedRecord {

    /** The ID of this record. */
    public static final IId ID = CIdFactory.fromObject("79e8304a-b6bb-4fc5-9acb-d8f930017ec0");

    /** The name. */
    public static final String NAME = "BroadcastTransportMsg";

    /** The description. */
    public static final String DESCRIPTION = "Transport message to carry Broadcast Messages per flooding to other nodes.";

    /** The id of the slot <code>SLOT_MESSAGE</code>. */
    public static final String SLOT_MESSAGE = "3";

    /** The id of the slot <code>SLOT_SOURCE</code>. */
    public static final String SLOT_SOURCE = "1";

    /** The id of the slot <code>SLOT_TIMESTAMP</code>. */
    public static final String SLOT_TIMESTAMP = "2";

    /** The namespaces. */
    public static final String[] NAMESPACES = { "SYSTEM" };

    /** Nano service. */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new instance with known id.
     * @return the new created record instance, not <code>null</code>
     */
    @NotNull
    public static CRecord create() {
        // Ties the record to ID. Slot ids "1" source, "2" timestamp and "3" message differ from
        // those of CRecordBroadcastSendMsg, where the message is "1".
        return new CRecord(ID);
    }

    /**
     * Get value of the slot <code>SLOT_MESSAGE</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static CMessage getMessage(@NotNull final CRecord aRecord, final CMessage aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
        // Returns aDefault only for an absent slot; a present slot holding null yields null.
        return slot == null? aDefault : (CMessage) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_SOURCE</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static CTargetAddress getSource(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_SOURCE);
        // A present slot whose value is not a CTargetAddress throws ClassCastException rather than
        // returning aDefault.
        return slot == null? aDefault : (CTargetAddress) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_TIMESTAMP</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value
     */
    public static long getTimestamp(@NotNull final CRecord aRecord, final long aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_TIMESTAMP);
        // The value is unboxed from Long: a present slot holding null throws NullPointerException,
        // and one holding an Integer throws ClassCastException.
        return slot == null? aDefault : (Long) slot.getValue();
    }

    /**
     * Set the value for the slot <code>SLOT_MESSAGE</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setMessage(@NotNull final CRecord aRecord, final CMessage aValue) throws CException {
        // The slot is built first, so a CException means addSlot is never called.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
        aRecord.addSlot(SLOT_MESSAGE, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_SOURCE</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setSource(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
        // Uses the TARGET_ADDRESS slot type, matching the cast in getSource.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_SOURCE, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_TIMESTAMP</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setTimestamp(@NotNull final CRecord aRecord, final long aValue) throws CException {
        // The long is boxed to Long here, matching the Long cast in getTimestamp.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMESTAMP, slot);
    }
}
