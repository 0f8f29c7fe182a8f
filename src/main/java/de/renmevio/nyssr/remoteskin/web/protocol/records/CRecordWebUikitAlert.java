/*
 * Message type with the fixed ID that pairs a message string under slot key "1" with options held
 * as CStringProperties under key "2". create() makes the empty record. setMessage stores a STRING
 * slot and setOptions a STRING_PROPERTIES slot, and getMessage and getOptions return those values
 * or the caller's default. Options can be left unset, in which case a reader gets its own default
 * for them.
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
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

public final class CRecordWebUikitAlert implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("4144b453-b8fc-4fcf-ab6f-cf08ce1b8356");

    public static final String NAME = "WebUikitAlert";

    public static final String DESCRIPTION = "Show a uikit styled message.";

    public static final String SLOT_MESSAGE = "1";

    public static final String SLOT_OPTIONS = "2";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getMessage(@NotNull CRecord aRecord, String aDefault)
    {
        // A missing slot gives aDefault; for example, getMessage(create(), null) returns null.
        ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
        if (slot == null)
        {
            return aDefault;
        }

        return (String)slot.getValue();
    }

    public static CStringProperties getOptions(@NotNull CRecord aRecord, CStringProperties aDefault)
    {
        // Options are read from key "2"; when that slot is absent, the caller's default is
        // returned instead.
        ISlot slot = aRecord.getSlot(SLOT_OPTIONS);
        if (slot == null)
        {
            return aDefault;
        }

        // Assumes setOptions filled key "2"; a value of another class here throws
        // ClassCastException.
        return (CStringProperties)slot.getValue();
    }

    public static void setMessage(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_MESSAGE, slot);
    }

    public static void setOptions(@NotNull CRecord aRecord, CStringProperties aValue)
        throws CException
    {
        // Stored as STRING_PROPERTIES to match the cast in getOptions; a CException skips addSlot
        // and leaves the record unchanged.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);

        aRecord.addSlot(SLOT_OPTIONS, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
