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
 * Record "WebNotifyTableRowClicked" of the protocol "Web".
 *<br>
 * Notification: A table row has been clicked.
 */
public final class CRecordWebNotifyTableRowClicked implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("cc1224b7-86e7-4467-8b7c-6647e24e3021");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebNotifyTableRowClicked";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Notification: A table row has been clicked.";

    /**
     * The identifier of the slot "Data".
     */
    public static final String SLOT_DATA = "2";

    /**
     * The identifier of the slot "ID".
     */
    public static final String SLOT_ID = "1";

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
        // Starts empty apart from ID. Both the row data and the table ID have to be set, or the
        // getters return their defaults.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "data" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String[] getData(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_DATA);
        // A missing data slot returns the default as given, possibly null. No empty array is made.
        if (slot == null) {
            return aDefault;
        }
        // Cast to String[]. A slot "2" holding any other type throws ClassCastException, and the
        // record's ID is not checked.
        return (String[]) slot.getValue();
    }

    /**
     * Get value of the slot "ID" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String getId(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ID);
        if (slot == null) {
            return aDefault;
        }
        // Key "1" holds a plain string while key "2" holds an array. Mixing up the two keys ends
        // in a cast failure.
        return (String) slot.getValue();
    }

    /**
     * Set value of the slot "data" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setData(@NotNull CRecord aRecord, String[] aValue) throws CException {
        // Wrapped as STRING_ARRAY. A CException from the factory leaves the record unchanged by
        // this call.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_DATA, slot);
    }

    /**
     * Set value of the slot "ID" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
        // The ID goes under key "1" as STRING, the same key and type as the ID slot of the click
        // notifications.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

}
