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
 * Record "WebOpenNewTab" of the protocol "Web".
 *<br>
 * Opens a new tab in the browser with this URL.
 */
public final class CRecordWebOpenNewTab implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("59a20942-af1b-43c1-ade6-e8a2f60e69aa");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebOpenNewTab";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Opens a new tab in the browser with this URL.";

    /**
     * The identifier of the slot "parameter".
     */
    public static final String SLOT_PARAMETER = "3";

    /**
     * The identifier of the slot "sameUrl".
     */
    public static final String SLOT_SAME_URL = "1";

    /**
     * The identifier of the slot "URL".
     */
    public static final String SLOT_URL = "2";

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
        // The record holds only ID at first. The URL, the same-URL flag and the parameters are
        // each optional to the getters.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "Parameter" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static CStringProperties getParameter(@NotNull CRecord aRecord, CStringProperties aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PARAMETER);
        // No parameter slot: the caller's default comes back, possibly null.
        if (slot == null) {
            return aDefault;
        }
        // Reads slot "3" as CStringProperties. Another type there throws ClassCastException.
        return (CStringProperties) slot.getValue();
    }

    /**
     * Get value of the slot "Same URL?" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static boolean getSameUrl(@NotNull CRecord aRecord, boolean aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SAME_URL);
        if (slot == null) {
            return aDefault;
        }
        // The cast unboxes a Boolean. A slot whose value is null throws NullPointerException, and
        // a non-Boolean value throws ClassCastException. The default is used only when the slot is
        // absent.
        return (boolean) slot.getValue();
    }

    /**
     * Get value of the slot "URL" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String getUrl(@NotNull CRecord aRecord, String aDefault) {
        // The URL is under key "2" and the flag under key "1", so the keys follow neither the
        // getter order nor the parameter order. Use the constants.
        ISlot slot = aRecord.getSlot(SLOT_URL);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * Set value of the slot "Parameter" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setParameter(@NotNull CRecord aRecord, CStringProperties aValue) throws CException {
        // Stored as STRING_PROPERTIES, the type that getParameter casts back to.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
        aRecord.addSlot(SLOT_PARAMETER, slot);
    }

    /**
     * Set value of the slot "Same URL?" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setSameUrl(@NotNull CRecord aRecord, boolean aValue) throws CException {
        // The primitive is boxed on the call and stored as BOOLEAN. getSameUrl relies on that type
        // when it unboxes.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_SAME_URL, slot);
    }

    /**
     * Set value of the slot "URL" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setUrl(@NotNull CRecord aRecord, String aValue) throws CException {
        // Stored as STRING. A rejected value throws CException, and addSlot is not reached.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_URL, slot);
    }

}
