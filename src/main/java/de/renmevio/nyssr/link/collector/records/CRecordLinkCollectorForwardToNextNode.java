package de.renmevio.nyssr.link.collector.records;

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
 * Wraps a complete message in slot "1" so it can be handed on toward its receiver.
 */
public final class CRecordLinkCollectorForwardToNextNode implements IGeneratedRecord {

    /**
     * Every record from create() carries this ID, and peers must use the same value to recognise
     * it.
     */
    public static final IId ID = CIdFactory.fromObject("2d331c93-89b7-4d6a-b022-a7956f71cee0");
    public static final String NAME = "LinkCollectorForwardToNextNode";
    public static final String DESCRIPTION = "Forward a message to the next node on the route to the receiver";
    public static final String SLOT_MESSAGE = "1";

    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a record LinkCollectorForwardToNextNode
     *
     * @return The new record
     */
    public static @NotNull CRecord create() { return new CRecord(ID); }

    /**
     * Get message
     *
     * @param aRecord The record
     * @param aDefault The default value if there is no slot of this type in this record
     * @return The slot value or the default value
     */
    public static de.renmevio.nyssr.message.CMessage getMessage(@NotNull CRecord aRecord, de.renmevio.nyssr.message.CMessage aDefault) {
        // An absent slot gives the default. The stored value is cast to CMessage, so a slot of
        // another type throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
        if (slot == null) return aDefault;
        return (de.renmevio.nyssr.message.CMessage)slot.getValue();
    }

    /**
     * Set message
     *
     * @param aRecord The record
     * @param aValue The value to be set
     * @throws CException Thrown if value is not valid
     */
    public static void setMessage(@NotNull CRecord aRecord, de.renmevio.nyssr.message.CMessage aValue) throws CException {
        // The MESSAGE slot type matches the CMessage cast in getMessage.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
        aRecord.addSlot(SLOT_MESSAGE, slot);
    }
}
