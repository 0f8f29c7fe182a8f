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
 * Record "WebRegisterWidgetOwner" of the protocol "Web".
 *<br>
 * Register a target address for a widget.
 */
public final class CRecordWebRegisterWidgetOwner implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("738d3f34-a5a0-4431-a9ed-6064d39910cd");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebRegisterWidgetOwner";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Register a target address for a widget.";

    /**
     * The identifier of the slot "WidgetIDs".
     */
    public static final String SLOT_WIDGET_IDS = "1";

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
        // A new record holds only ID, so getWidgetIds returns its default until setWidgetIds has
        // run.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "widgetIds" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String[] getWidgetIds(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_WIDGET_IDS);
        // Without the slot, the caller's default is returned unchanged, null included. No empty
        // array is made.
        if (slot == null) {
            return aDefault;
        }
        // The record's ID is not checked. Whatever slot "1" holds is cast to String[], and any
        // other type throws ClassCastException.
        return (String[]) slot.getValue();
    }

    /**
     * Set value of the slot "widgetIds" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setWidgetIds(@NotNull CRecord aRecord, String[] aValue) throws CException {
        // Stored as STRING_ARRAY under key "1". If the factory throws CException, addSlot is not
        // reached.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_WIDGET_IDS, slot);
    }

}
