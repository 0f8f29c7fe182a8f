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

/**
 * Record "WebNotifyClick1" of the protocol "Web".
 *<br>
 * A widget has been clicked.
 */
public final class CRecordWebNotifyClick1 implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("64e979ff-d44d-4a83-bdf2-286f6b431c43");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebNotifyClick1";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "A widget has been clicked.";

    /**
     * The identifier of the slot "ID".
     */
    public static final String SLOT_ID = "1";

    /**
     * The identifier of the slot "values".
     */
    public static final String SLOT_VALUES = "2";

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
        // A fresh record holds only ID. The widget ID and the values map are each optional as far
        // as the getters go.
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
        // Missing slot: the caller's default is returned, possibly null.
        if (slot == null) {
            return aDefault;
        }
        // The record's ID is not checked, so a record of another type with a slot "1" is read as
        // if it were this one.
        return (String) slot.getValue();
    }

    /**
     * Get value of the slot "Values" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static CStringProperties getValues(@NotNull CRecord aRecord, CStringProperties aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_VALUES);
        if (slot == null) {
            return aDefault;
        }
        // Cast to CStringProperties. If slot "2" holds another type, this throws
        // ClassCastException instead of returning the default.
        return (CStringProperties) slot.getValue();
    }

    /**
     * Set value of the slot "ID" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
        // Key "1" with type STRING is also the ID slot of WebNotifyClick2, so either class's getId
        // reads the other's record.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

    /**
     * Set value of the slot "Values" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setValues(@NotNull CRecord aRecord, CStringProperties aValue) throws CException {
        // The map is stored as a STRING_PROPERTIES slot. If the factory rejects it, CException is
        // thrown and addSlot is not reached.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
        aRecord.addSlot(SLOT_VALUES, slot);
    }

}
