package de.renmevio.nyssr.gatekeeper.records;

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
 * Request record in the SYSTEM namespace that names a gatekeeper object to take away.
 */
public final class CRecordGateKeeperRemove implements IGeneratedRecord
{
// ------------------------------------------
// LOCAL CLASS CONSTANTS
// ------------------------------------------

    public static final IId ID = CIdFactory.fromObject("9b71c0e4-fa7d-427d-b56a-cf745bd872e4");
    public static final String NAME = "GateKeeperRemove";
    public static final String DESCRIPTION = "Remove the gatekeeper.";

    public static final String[] NAMESPACES = new String[]
    { "SYSTEM" };

    public static final boolean IS_NANO_SERVICE = true;

// ------------------------------------------
// slots
// ------------------------------------------

    public static final String SLOT_GATE_KEEPER = "1";

// ------------------------------------------
// LOCAL CLASS METHODS
// ------------------------------------------

    /** @return A new {@link CRecord} of that type. */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /** @return The gatekeeper. */
    public static Object getGateKeeper(@NotNull final CRecord aRecord, Object aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_GATE_KEEPER);
        if (slot == null)
        {
            return aDefault;
        }

        return slot.getValue();
    }

    /**
     * Set the gatekeeper.
     *
     * @param aRecord The record.
     * @param aValue The gatekeeper.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setGateKeeper(@NotNull final CRecord aRecord, Object aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_GATE_KEEPER, slot);
    }
}
