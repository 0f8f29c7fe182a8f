package de.renmevio.nyssr.network.broadcast.records;

import de.renmevio.nyssr.address.CNodeAddress;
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
 * <code>CRecordBroadcastSendMsg</code> represents instances of the record
 * <code>CRecordBroadcastSendMsg</code> ( <code>bec781a3-0250-4bcc-9750-f33e0c3dd3ef</code>).
 *
 */
public final class CRecordBroadcastSendMsg implements IGeneratedRecord {

    /** The ID of this record. */
    public static final IId ID = CIdFactory.fromObject("bec781a3-0250-4bcc-9750-f33e0c3dd3ef");

    /** The name. */
    public static final String NAME = "BroadcastSendMsg";

    /** The description. */
    public static final String DESCRIPTION = "Send a broadcast message per flooding to other nodes.";

    /** The id of the slot <code>SLOT_LOCALLY</code>. */
    public static final String SLOT_LOCALLY = "2";

    /** The id of the slot <code>SLOT_MESSAGE</code>. */
    public static final String SLOT_MESSAGE = "1";

    /** The id of the slot <code>SLOT_NEGATIVE_FILTER</code>. */
    public static final String SLOT_NEGATIVE_FILTER = "4";

    /** The id of the slot <code>SLOT_POSITIVE_FILTER</code>. */
    public static final String SLOT_POSITIVE_FILTER = "3";

    /** The namespaces. */
    public static final String[] NAMESPACES = {"SYSTEM"};

    /** Nano service. */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new instance with known id.
     * @return the new created record instance, not <code>null</code>
     */
    @NotNull
    public static CRecord create() {
        // Ties the record to ID; slots are set through the setters below, with ids "1" to "4".
        return new CRecord(ID);
    }

    /**
     * Get value of the slot <code>SLOT_LOCALLY</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value
     */
    public static boolean getLocally(@NotNull final CRecord aRecord, final boolean aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_LOCALLY);
        // aDefault applies only when the slot is absent. A present slot whose value is null throws
        // NullPointerException on unboxing, and a non-Boolean value throws ClassCastException.
        return slot == null? aDefault : (Boolean) slot.getValue();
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
     * Get value of the slot <code>SLOT_NEGATIVE_FILTER</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static CNodeAddress[] getNegativeFilter(@NotNull final CRecord aRecord, final CNodeAddress[] aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_NEGATIVE_FILTER);
        // Returns aDefault only when the slot is absent; a present slot whose value is not a
        // CNodeAddress[] throws ClassCastException.
        return slot == null? aDefault : (CNodeAddress[]) slot.getValue();
    }

    /**
     * Get value of the slot <code>SLOT_POSITIVE_FILTER</code>.
     * @param aRecord the record to read the slot value, not <code>null</code>
     * @param aDefault the default value (if the slot does not exists)
     * @return the slot value, may be <code>null</code>
     */
    public static CNodeAddress[] getPositiveFilter(@NotNull final CRecord aRecord, final CNodeAddress[] aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_POSITIVE_FILTER);
        // Same rule as getNegativeFilter: an absent slot gives aDefault, a present null value
        // gives null.
        return slot == null? aDefault : (CNodeAddress[]) slot.getValue();
    }

    /**
     * Set the value for the slot <code>SLOT_LOCALLY</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setLocally(@NotNull final CRecord aRecord, final boolean aValue) throws CException {
        // The slot is built before the record is touched, so a CException from the factory means
        // addSlot is never called.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_LOCALLY, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_MESSAGE</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setMessage(@NotNull final CRecord aRecord, final CMessage aValue) throws CException {
        // Same order as setLocally: a failed slot creation throws before addSlot runs.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
        aRecord.addSlot(SLOT_MESSAGE, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_NEGATIVE_FILTER</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setNegativeFilter(@NotNull final CRecord aRecord, final CNodeAddress[] aValue) throws CException {
        // The negative filter goes to slot "4" and the positive filter to slot "3"; both use the
        // NODE_ADDRESS_ARRAY type.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS_ARRAY, aValue);
        aRecord.addSlot(SLOT_NEGATIVE_FILTER, slot);
    }

    /**
     * Set the value for the slot <code>SLOT_POSITIVE_FILTER</code>.
     * @param aRecord the record to write the slot value, not <code>null</code>
     * @param aValue the new slot value
     * @throws CException if the slot can not be created
     */
    public static void setPositiveFilter(@NotNull final CRecord aRecord, final CNodeAddress[] aValue) throws CException {
        // Slot creation precedes addSlot, so a CException here skips adding the slot.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS_ARRAY, aValue);
        aRecord.addSlot(SLOT_POSITIVE_FILTER, slot);
    }
}
