/*
 * Message type with the fixed ID that holds two strings: an id under slot key "1" and HTML under
 * key "2". create() yields an empty record tagged with ID. setId and setHtml store their value as
 * a STRING slot under its key, and getId and getHtml return the stored string or the caller's
 * default. Its slot layout matches CRecordWebReplaceContentWithHtml, so the record ID is what
 * tells the two apart.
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

public final class CRecordWebSetInnerHtml implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("a6af1ae5-d752-45e7-9dc9-d048d6f14f80");

    public static final String NAME = "WebSetInnerHtml";

    public static final String DESCRIPTION = "Insert a HTML text.";

    /**
     * "2" is the HTML key even though it is declared first, and both getHtml and setHtml rely on
     * it.
     */
    public static final String SLOT_HTML = "2";

    public static final String SLOT_ID = "1";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getHtml(@NotNull CRecord aRecord, String aDefault)
    {
        // Returns aDefault when the slot is absent; for example, getHtml(create(), null) is null.
        ISlot slot = aRecord.getSlot(SLOT_HTML);
        if (slot == null)
        {
            return aDefault;
        }

        // A value under key "2" that is not a String makes this cast throw ClassCastException.
        return (String)slot.getValue();
    }

    public static String getId(@NotNull CRecord aRecord, String aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_ID);
        if (slot == null)
        {
            return aDefault;
        }

        return (String)slot.getValue();
    }

    public static void setHtml(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_HTML, slot);
    }

    public static void setId(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        // On CException the id slot is neither added nor changed.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_ID, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
