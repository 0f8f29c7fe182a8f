/*
 * Message type with the fixed ID that carries two strings: an element id under slot key "1" and
 * HTML under key "2". create() makes the empty record tagged with ID. setId and setHtml each wrap
 * their value as a STRING slot and attach it under its key, and getId and getHtml read them back
 * with a caller-supplied default for a slot that was never set. The two setters are independent,
 * so they can be called in either order.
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

public final class CRecordWebReplaceContentWithHtml implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("fd61bebd-3623-4c68-90a0-94798f56515d");

    public static final String NAME = "WebReplaceContentWithHtml";

    public static final String DESCRIPTION = "Remove all children of a DOM element and insert this HTML.";

    /**
     * Keys are numbered independently of declaration order: the HTML key is "2" even though it is
     * declared before the id's "1". Swapping them would change which slot each accessor reads.
     */
    public static final String SLOT_HTML = "2";

    public static final String SLOT_ID = "1";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getHtml(@NotNull CRecord aRecord, String aDefault)
    {
        // A missing slot gives aDefault; for example, after only setId, getHtml(record, null)
        // returns null.
        ISlot slot = aRecord.getSlot(SLOT_HTML);
        if (slot == null)
        {
            return aDefault;
        }

        // Throws ClassCastException if slot "2" holds a value that is not a String.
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
        // A CException from slot creation skips addSlot, leaving slot "2" as it was.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_HTML, slot);
    }

    public static void setId(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_ID, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
