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
 * Record "WebListenOnClick2" of the protocol "Web".
 *<br>
 * Listen for onClick and deliver ids.
 */
public final class CRecordWebListenOnClick2 implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("e0a0cfd5-efdc-4b55-b9dd-0217195d0ff5");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebListenOnClick2";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Listen for onClick and deliver ids.";

    /**
     * The identifier of the slot "ids".
     */
    public static final String SLOT_IDS = "1";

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
        // The new record carries only ID and no slots, so getIds returns the caller's default
        // until setIds has run.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "Ids" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String[] getIds(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_IDS);
        // A missing slot is not an error. The caller's default comes back unchanged, and it may be
        // null.
        if (slot == null) {
            return aDefault;
        }
        // The record's own ID is not checked, so any record with a slot under key "1" is read
        // here. The cast throws ClassCastException if that slot holds something other than a
        // string array.
        return (String[]) slot.getValue();
    }

    /**
     * Set value of the slot "Ids" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setIds(@NotNull CRecord aRecord, String[] aValue) throws CException {
        // The factory runs before addSlot. A value it rejects surfaces as CException, and the
        // record is left unchanged by this call.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_IDS, slot);
    }

}
