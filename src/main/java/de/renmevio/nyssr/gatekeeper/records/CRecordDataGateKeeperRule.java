package de.renmevio.nyssr.gatekeeper.records;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * Carries one gatekeeper rule as slots, mirroring the getters of IGateKeeperRule. It is embedded
 * in the rule requests and in the rule list reply.
 */
public final class CRecordDataGateKeeperRule implements IGeneratedRecord
{
// ------------------------------------------
// LOCAL CLASS CONSTANTS
// ------------------------------------------

    public static final IId ID = CIdFactory.fromObject("c5b55f25-7aa7-4f1f-a924-44881e90db51");
    public static final String NAME = "DataGateKeeperRule";
    public static final String DESCRIPTION = "A gatekeeper rule.";

    /**
     * No namespace and not a nano service, unlike the request records. This record only travels as
     * a value inside other records.
     */
    public static final String[] NAMESPACES = new String[]
    { };

    public static final boolean IS_NANO_SERVICE = false;

// ------------------------------------------
// slots
// ------------------------------------------

    public static final String SLOT_DESCRIPTION = "1";
    /**
     * Slot keys are not in field order, for example gate is "3" and the allow flag is "2". Records
     * are read and written by these keys, so a changed key no longer finds slots set under the old
     * one.
     */
    public static final String SLOT_GATE = "3";
    public static final String SLOT_IS_ALLOW_RULE = "2";
    public static final String SLOT_RECEIVER_NID = "5";
    public static final String SLOT_RECORD_ID = "4";
    public static final String SLOT_SENDER_NODE_ID = "6";

// ------------------------------------------
// LOCAL CLASS METHODS
// ------------------------------------------

    /** @return A new {@link CRecord} of that type. */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /** @return The rule description. */
    public static String getDescription(@NotNull final CRecord aRecord, String aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
        if (slot == null)
        {
            return aDefault;
        }

        return (String) slot.getValue();
    }

    /** @return The gate to filter. */
    public static int getGate(@NotNull final CRecord aRecord, int aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_GATE);
        if (slot == null)
        {
            return aDefault;
        }

        return (int) slot.getValue();
    }

    /** @return Yes if the gatekeeper rule is an allow rule. No if the gatekeeper rule is a deny rule. */
    public static boolean getIsAllowRule(@NotNull final CRecord aRecord, boolean aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_IS_ALLOW_RULE);
        if (slot == null)
        {
            return aDefault;
        }

        return (boolean) slot.getValue();
    }

    /** @return The receiver node ID. */
    public static IId getReceiverNid(@NotNull final CRecord aRecord, IId aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_RECEIVER_NID);
        if (slot == null)
        {
            return aDefault;
        }

        return (IId) slot.getValue();
    }

    /** @return The record ID. */
    public static IId getRecordId(@NotNull final CRecord aRecord, IId aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_RECORD_ID);
        if (slot == null)
        {
            return aDefault;
        }

        return (IId) slot.getValue();
    }

    /** @return The sender node ID. */
    public static CNodeId getSenderNodeId(@NotNull final CRecord aRecord, CNodeId aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_SENDER_NODE_ID);
        if (slot == null)
        {
            return aDefault;
        }

        return (CNodeId) slot.getValue();
    }

    /**
     * Set the rule description.
     *
     * @param aRecord The record.
     * @param aValue The description.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setDescription(@NotNull final CRecord aRecord, String aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_DESCRIPTION, slot);
    }

    /**
     * Set the gate to filter.
     *
     * @param aRecord The record.
     * @param aValue The gate to filter.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setGate(@NotNull final CRecord aRecord, int aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_GATE, slot);
    }

    /**
     * Set the rule.
     *
     * @param aRecord The record.
     * @param aValue Yes if the gatekeeper rule is an allow rule. No if the gatekeeper rule is a deny rule.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setIsAllowRule(@NotNull final CRecord aRecord, boolean aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_IS_ALLOW_RULE, slot);
    }

    /**
     * Set the receiver node ID.
     *
     * @param aRecord The record.
     * @param aValue The receiver node ID.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setReceiverNid(@NotNull final CRecord aRecord, IId aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_RECEIVER_NID, slot);
    }

    /**
     * Set the record ID.
     *
     * @param aRecord The record.
     * @param aValue The record ID.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setRecordId(@NotNull final CRecord aRecord, IId aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_RECORD_ID, slot);
    }

    /**
     * Set the sender node.
     *
     * @param aRecord The record.
     * @param aValue The sender node ID.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setSenderNodeId(@NotNull final CRecord aRecord, CNodeId aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ID, aValue);
        aRecord.addSlot(SLOT_SENDER_NODE_ID, slot);
    }
}
