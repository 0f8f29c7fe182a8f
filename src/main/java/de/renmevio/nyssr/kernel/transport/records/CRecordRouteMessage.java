package de.renmevio.nyssr.kernel.transport.records;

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
 * Send a Message to the remote node via Router.<br>
 */
public final class CRecordRouteMessage implements IGeneratedRecord
{
    /** Id of current record. */
    public static final IId   ID              = CIdFactory.fromObject("92025e51-9a96-447b-bf06-29ba365b268b");
    public static final String NAME            = "RouteMessage";
    public static final String DESCRIPTION     = "Send a Message via Router to the remote node.";

    /**
     * The only slot key. getMessage and setMessage both use it.
     */
    public static final String SLOT_MESSAGE    = "1";

    public static final String[] NAMESPACES      = new String[]{"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Returns a record carrying ID. The message slot is added by setMessage.
     */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * The message to route.
     * @param aRecord record to read from
     * @param aDefault value returned if the slot is missing
     * @return the value of the slot or the default if slot is missing.
     */
    public static CMessage getMessage(final @NotNull CRecord aRecord, final CMessage aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_MESSAGE);

        // aDefault applies only when the slot is missing.
        if (null == slot)
        {
            return aDefault;
        }
        // Cast without a check. A slot of another type throws ClassCastException, and a null value
        // is returned rather than aDefault.
        return (CMessage)slot.getValue();
    }

    /**
     * The message to route.
     * @param aRecord record to set slot to
     * @param aValue value for slot
     * @throws CException when slot can't be set
     */
    public static void setMessage(final @NotNull CRecord aRecord,
                                  final CMessage aValue) throws CException
    {
        // Slot type MESSAGE must match the CMessage cast in getMessage.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE,
                                                         aValue);
        aRecord.addSlot(SLOT_MESSAGE, slot);
    }

}
