/*
 * Message type with the fixed ID that carries one JSON text, kept as a plain string under slot key
 * "1". create() builds the empty record, setJson attaches the text as a STRING slot, and getJson
 * reads it back or returns the caller's default. The text is stored as given, with no parsing or
 * syntax check here.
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

public final class CRecordWebSendJson implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("749577d6-2404-49e5-bbbf-04d2a44b539a");

    public static final String NAME = "WebSendJson";

    public static final String DESCRIPTION = "Send a json text to the browser.";

    public static final String SLOT_JSON = "1";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getJson(@NotNull CRecord aRecord, String aDefault)
    {
        // With no slot, setJson never ran on this record, so aDefault is returned.
        ISlot slot = aRecord.getSlot(SLOT_JSON);
        if (slot == null)
        {
            return aDefault;
        }

        return (String)slot.getValue();
    }

    public static void setJson(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        // Stored with the STRING type; a CException from this call skips addSlot and leaves the
        // record as it was.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_JSON, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
