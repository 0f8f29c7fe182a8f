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
 * Reply record holding all rules as an array of rule records.
 */
public final class CRecordGateKeeperGetRuleList implements IGeneratedRecord
{
// ------------------------------------------
// LOCAL CLASS CONSTANTS
// ------------------------------------------

    public static final IId ID = CIdFactory.fromObject("ebb38a50-40c2-43a1-ad67-353439e082e4");
    public static final String NAME = "GateKeeperGetRuleList";
    public static final String DESCRIPTION = "Get the gatekeeper rule list.";

    public static final String[] NAMESPACES = new String[]
    { "SYSTEM" };

    public static final boolean IS_NANO_SERVICE = true;

// ------------------------------------------
// slots
// ------------------------------------------

    public static final String SLOT_RULE_LIST = "1";

// ------------------------------------------
// LOCAL CLASS METHODS
// ------------------------------------------

    /** @return A new {@link CRecord} of that type. */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /** @return The rule list. */
    public static CRecord[] getRuleList(@NotNull final CRecord aRecord, CRecord[] aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_RULE_LIST);
        if (slot == null)
        {
            return aDefault;
        }

        return (CRecord[]) slot.getValue();
    }

    /**
     * Set the rule list.
     *
     * @param aRecord The record.
     * @param aValue The rule list.
     *
     * @throws CException Thrown if a problem occur when setting the slot.
     */
    public static void setRuleList(@NotNull final CRecord aRecord, CRecord[] aValue) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_RULE_LIST, slot);
    }
}
