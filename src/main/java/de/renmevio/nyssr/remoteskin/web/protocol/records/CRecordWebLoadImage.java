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
 * Record "WebLoadImage" of the protocol "Web".
 *<br>
 * Load an image and update the HTML element after loading.
 */
public final class CRecordWebLoadImage implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("484ecbf3-636f-4bff-8571-aa9fbc215ff7");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebLoadImage";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Load an image and update the HTML element after loading.";

    /**
     * The identifier of the slot "Element ID".
     */
    public static final String SLOT_ELEMENT_ID = "2";

    /**
     * The identifier of the slot "Relative Path".
     */
    public static final String SLOT_RELATIVE_PATH = "1";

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
        // Starts with no slots. The element ID and the relative path are set separately, and each
        // getter falls back to its default while its slot is unset.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "ElementId" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String getElementId(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ELEMENT_ID);
        // An absent slot yields the caller's default unchanged, which may be null.
        if (slot == null) {
            return aDefault;
        }
        // This reads slot "2" of any record passed in, whatever its ID. The cast throws
        // ClassCastException if that slot is not a string.
        return (String) slot.getValue();
    }

    /**
     * Get value of the slot "RelativePath" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String getRelativePath(@NotNull CRecord aRecord, String aDefault) {
        // The path is under key "1" and the element ID under key "2", which is not the order of
        // the getters. Use the constants rather than literal keys.
        ISlot slot = aRecord.getSlot(SLOT_RELATIVE_PATH);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * Set value of the slot "ElementId" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setElementId(@NotNull CRecord aRecord, String aValue) throws CException {
        // Both setters build a STRING slot and differ only in the key. Swapping SLOT_ELEMENT_ID
        // and SLOT_RELATIVE_PATH would silently exchange the two values.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ELEMENT_ID, slot);
    }

    /**
     * Set value of the slot "RelativePath" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setRelativePath(@NotNull CRecord aRecord, String aValue) throws CException {
        // The factory is called before addSlot, so a rejected value leaves the record unchanged by
        // this call.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_RELATIVE_PATH, slot);
    }

}
