/*
 * Message type with the fixed ID that pairs a selector string under slot key "1" with a set of
 * styles held as CStringProperties under key "2". create() makes the empty record. setSelector
 * stores a STRING slot and setStyles a STRING_PROPERTIES slot, and the matching getters return
 * those values or the caller's default. The two slots have different types, so each getter casts
 * to its own type and the keys must not be swapped.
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

public final class CRecordWebSetStylesForElements implements IGeneratedRecord
{

    public static final IId ID = CIdFactory.fromObject("8a6a97e6-e628-49e4-a8ed-936b82779bff");

    public static final String NAME = "WebSetStylesForElements";

    public static final String DESCRIPTION = "Set a style for all elements matching the selector.";

    public static final String SLOT_SELECTOR = "1";

    public static final String SLOT_STYLES = "2";

    public static final String[] NAMESPACES = new String[] {

    };

    public static final boolean IS_NANO_SERVICE = false;

    public static String getSelector(@NotNull CRecord aRecord, String aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_SELECTOR);
        if (slot == null)
        {
            return aDefault;
        }

        return (String)slot.getValue();
    }

    public static CStringProperties getStyles(@NotNull CRecord aRecord, CStringProperties aDefault)
    {
        // An absent slot returns aDefault; for example, on a record with only a selector,
        // getStyles(record, null) returns null.
        ISlot slot = aRecord.getSlot(SLOT_STYLES);
        if (slot == null)
        {
            return aDefault;
        }

        // Assumes the value under key "2" is a CStringProperties, as setStyles supplies; any other
        // class throws ClassCastException.
        return (CStringProperties)slot.getValue();
    }

    public static void setSelector(@NotNull CRecord aRecord, String aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_SELECTOR, slot);
    }

    public static void setStyles(@NotNull CRecord aRecord, CStringProperties aValue)
        throws CException
    {
        // Uses STRING_PROPERTIES rather than STRING so the properties object is stored under its
        // own slot type; a CException skips addSlot.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);

        aRecord.addSlot(SLOT_STYLES, slot);
    }

    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

}
