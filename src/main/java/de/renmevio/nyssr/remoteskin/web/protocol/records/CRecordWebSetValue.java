/*
 * Message type with the fixed ID that carries two strings: an element id under slot key "1" and
 * the value to set under key "2". create() makes the record tagged with ID, setId and setValue
 * attach each as a STRING slot, and getId and getValue return the stored string or a
 * caller-supplied default. Both slots are optional at this level, and nothing here checks that a
 * record has both before it is used.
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

public final class CRecordWebSetValue implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("a13e429c-b6bd-4566-95b4-b803ada225cb");

    public static final String NAME = "WebSetValue";

    public static final String DESCRIPTION = "Set a value of an input element.";

    public static final String SLOT_ID = "1";

    public static final String SLOT_VALUE = "2";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getId(@NotNull CRecord aRecord, String aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_ID);
        if (slot == null)
        {
            return aDefault;
        }

        return (String)slot.getValue();
    }

    /**
     * A static accessor for the payload slot at key "2", not a getter of this class's own state.
     */
    public static String getValue(@NotNull CRecord aRecord, String aDefault)
    {
        // An absent slot yields aDefault; for example, after only setId, getValue(record, "x")
        // returns "x".
        ISlot slot = aRecord.getSlot(SLOT_VALUE);
        if (slot == null)
        {
            return aDefault;
        }

        // A value under key "2" that is not a String makes this cast throw ClassCastException.
        return (String)slot.getValue();
    }

    public static void setId(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_ID, slot);
    }

    public static void setValue(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        // On a CException from slot creation, addSlot is skipped and key "2" keeps its earlier
        // content.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_VALUE, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
