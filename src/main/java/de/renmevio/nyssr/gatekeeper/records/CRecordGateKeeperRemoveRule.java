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
 * Request record that identifies the rule to drop by its description only.
 */
public final class CRecordGateKeeperRemoveRule implements IGeneratedRecord
{
// ------------------------------------------
// LOCAL CLASS CONSTANTS
// ------------------------------------------

    public static final IId ID = CIdFactory.fromObject("5d7d1ae4-e7d1-44eb-95fb-7a9e9bd3c1ac");
    public static final String NAME = "GateKeeperRemoveRule";
    public static final String DESCRIPTION = "Remove a gatekeeper rule. Only local messages are allowed.";

    public static final String[] NAMESPACES = new String[]
    { "SYSTEM" };

    public static final boolean IS_NANO_SERVICE = true;

// ------------------------------------------
// slots
// ------------------------------------------

    public static final String SLOT_DESCRIPTION = "1";

// ------------------------------------------
// LOCAL CLASS METHODS
// ------------------------------------------

    /** @return A new {@link CRecord} of that type. */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /** @return The description of the rule to be removed. */
    public static String getDescription(@NotNull final CRecord aRecord, String aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
        if (slot == null)
        {
            return aDefault;
        }

        return (String) slot.getValue();
    }

    /**
     * Set the description of the rule.
     *
     * @param aRecord The record.
     * @param aValue The description of the rule.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setDescription(@NotNull final CRecord aRecord, String aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_DESCRIPTION, slot);
    }
}
