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
 * Request record whose single slot carries a rule record, in the SYSTEM namespace.
 */
public final class CRecordGateKeeperAddRule implements IGeneratedRecord
{
// ------------------------------------------
// LOCAL CLASS CONSTANTS
// ------------------------------------------

    public static final IId ID = CIdFactory.fromObject("8296914f-802c-48b7-8588-a3ab1e8b8794");
    public static final String NAME = "GateKeeperAddRule";
    public static final String DESCRIPTION = "Add a gatekeeper rule. Only local messages are allowed.";

    public static final String[] NAMESPACES = new String[]
    { "SYSTEM" };

    public static final boolean IS_NANO_SERVICE = true;

// ------------------------------------------
// slots
// ------------------------------------------

    public static final String SLOT_RULE = "1";

// ------------------------------------------
// LOCAL CLASS METHODS
// ------------------------------------------

    /** @return A new {@link CRecord} of that type. */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /** @return The rule. */
    public static CRecord getRule(@NotNull final CRecord aRecord, CRecord aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_RULE);
        if (slot == null)
        {
            return aDefault;
        }

        return (CRecord) slot.getValue();
    }

    /**
     * Set the rule.
     *
     * @param aRecord The record.
     * @param aValue The rule.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setRule(@NotNull final CRecord aRecord, CRecord aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_RULE, slot);
    }
}
