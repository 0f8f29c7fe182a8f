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

/**
 * Record "WebNotifyClick2" of the protocol "Web".
 *<br>
 * A widget has been clicked. Deliver the ID of the widget.
 */
public final class CRecordWebNotifyClick2 implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("56c079ec-3726-4ccc-9ac1-e42a5b6b450a");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebNotifyClick2";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "A widget has been clicked. Deliver the ID of the widget.";

    /**
     * The identifier of the slot "ID".
     */
    public static final String SLOT_ID = "1";

    /**
     * The identifier of the slot "How" (which mouse button, e.g. "left").
     */
    public static final String SLOT_HOW = "2";

    /**
     * The namespace of this record. <code>RecordId</code>, <code>SlotId</code> and <code>MethodId</code> could be put into these namespaces.
     */
    public static final String[] NAMESPACES = new String[]{
    };

    /**
     * Flag that tells whether this record is a NanoService or not. A nano service is a no-input-no-result-one-cycle-service.
     */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Create a new record of this type.
     * @return Returns the new record.
     */
    @NotNull
    public static CRecord create(){
        // The record has no slots until setId runs, and until then getId returns its default.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "ID" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String getId(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ID);
        // An absent ID slot yields the caller's default, possibly null, without error.
        if (slot == null) {
            return aDefault;
        }
        // Any record with a slot "1" is accepted regardless of its ID. A non-string value there
        // throws ClassCastException.
        return (String) slot.getValue();
    }

    public static String getHow(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_HOW);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    public static void setHow(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_HOW, slot);
    }

    /**
     * Set value of the slot "ID" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
        // This uses the same key and slot type as the ID of WebNotifyClick1, so both records share
        // the layout of that slot.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

}
