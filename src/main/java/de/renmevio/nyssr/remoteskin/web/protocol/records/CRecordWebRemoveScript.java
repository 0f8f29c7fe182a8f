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
 * Record "WebRemoveScript" of the protocol "Web".
 *<br>
 * Remove a script.
 */
public final class CRecordWebRemoveScript implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("ab1cc1ee-0062-4d68-b657-3b0dde496eb8");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebRemoveScript";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Remove a script.";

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
        // The new record holds only ID, so getId returns its default until setId has run.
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
        // An absent slot yields the caller's default, possibly null, without error.
        if (slot == null) {
            return aDefault;
        }
        // Any record with a slot "1" is read here whatever its ID. A non-string value throws
        // ClassCastException.
        return (String) slot.getValue();
    }

    /**
     * Set value of the slot "ID" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
        // Stored as STRING under key "1". If the factory throws CException, addSlot is not
        // reached.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

}
