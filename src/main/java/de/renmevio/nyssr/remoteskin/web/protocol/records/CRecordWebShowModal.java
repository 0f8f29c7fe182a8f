/*
 * Message type with the fixed ID that carries one string, an element id, under slot key "1".
 * create() makes the empty record, setId wraps the id as a STRING slot and attaches it, and getId
 * returns it or the caller's default. A record made by create() alone has no id slot, so readers
 * get their default until setId runs.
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

public final class CRecordWebShowModal implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("df92f998-f2ad-484c-aac5-5e714bc7996c");

    public static final String NAME = "WebShowModal";

    public static final String DESCRIPTION = "Show a modal dialog.";

    public static final String SLOT_ID = "1";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getId(@NotNull CRecord aRecord, String aDefault)
    {
        // Null from getSlot means no id was set, so aDefault is returned.
        ISlot slot = aRecord.getSlot(SLOT_ID);
        if (slot == null)
        {
            return aDefault;
        }

        return (String)slot.getValue();
    }

    public static void setId(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        // A CException here leaves the record without a new id slot.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_ID, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
