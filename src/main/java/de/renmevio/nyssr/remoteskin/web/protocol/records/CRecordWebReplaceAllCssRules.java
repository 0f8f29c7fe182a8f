/*
 * Defines the message type with the fixed ID whose one payload is a text of rules under slot key
 * "1". create() makes an empty record for it, setRules wraps the text as a STRING slot and
 * attaches it, and getRules reads it back or returns the caller's default when the slot was never
 * set.
 */
package de.renmevio.nyssr.remoteskin.web.protocol.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordWebReplaceAllCssRules implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("cb209037-c5cd-4e70-87c8-b18da610b1bc");

    public static final String NAME = "WebReplaceAllCssRules";

    public static final String DESCRIPTION = "Replace all CSS rules.";

    public static final String SLOT_RULES = "1";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getRules(@NotNull CRecord aRecord, String aDefault)
    {
        // An absent slot yields aDefault, so an unfilled record reads as the default; for example,
        // getRules(create(), null) returns null.
        ISlot slot = aRecord.getSlot(SLOT_RULES);
        if (slot == null)
        {
            return aDefault;
        }

        // Throws ClassCastException if slot "1" holds a value that is not a String.
        return (String)slot.getValue();
    }

    public static void setRules(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        // If fromObject throws CException, addSlot is skipped and the record keeps whatever it
        // held before.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_RULES, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
