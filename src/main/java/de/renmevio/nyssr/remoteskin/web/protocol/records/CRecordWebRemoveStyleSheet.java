/*
 * Describes one message type, identified by the fixed ID, that carries a single string under slot
 * key "1". create() makes an empty record tagged with ID, setId stores the string as a STRING
 * slot, and getId reads it back. Callers create the record first and then fill its slot; reading
 * before setId yields the caller's default.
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

public final class CRecordWebRemoveStyleSheet implements IGeneratedRecord
{

    /**
     * Parsed once at class load, and create() stamps each new record with this value.
     */
    public static final IId ID = CIdFactory.fromObject("55bc8f47-c012-4dbb-97e1-62f13a694cf0");

    public static final String NAME = "WebRemoveStyleSheet";

    public static final String DESCRIPTION = "Remove a stylesheet.";

    public static final String SLOT_ID = "1";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getId(@NotNull CRecord aRecord, String aDefault)
    {
        // A missing slot comes back as null, which maps to aDefault rather than an exception.
        ISlot slot = aRecord.getSlot(SLOT_ID);
        if (slot == null)
        {
            return aDefault;
        }

        // The cast assumes the slot holds a String; a slot of another type under key "1" throws
        // ClassCastException.
        return (String)slot.getValue();
    }

    public static void setId(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        // If slot creation throws CException, addSlot is never reached and the record is left
        // unchanged.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_ID, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
