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
 * Record "WebRemoveElementIds" of the protocol "Web".
 *<br>
 * Detach element IDs from a widget set provider.
 */
public final class CRecordWebRemoveElementIds implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("67344c1e-be6c-4d7f-882e-bbce91a053ba");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebRemoveElementIds";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Detach element IDs from a widget set provider.";

    /**
     * The identifier of the slot "ElementIds".
     */
    public static final String SLOT_ELEMENT_IDS = "elements";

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
        // The record starts with only ID, so getElementIds returns its default until setElementIds
        // has run.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "elementIds" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String[] getElementIds(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ELEMENT_IDS);
        // Without the slot, the default comes back unchanged, null included.
        if (slot == null) {
            return aDefault;
        }
        // The key is the word "elements", not a number like the slot keys of the other records. A
        // record built with any other key leaves this getter at its default.
        return (String[]) slot.getValue();
    }

    /**
     * Set value of the slot "elementIds" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setElementIds(@NotNull CRecord aRecord, String[] aValue) throws CException {
        // Stored as STRING_ARRAY. A CException from the factory means addSlot is not reached.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_ELEMENT_IDS, slot);
    }

}
