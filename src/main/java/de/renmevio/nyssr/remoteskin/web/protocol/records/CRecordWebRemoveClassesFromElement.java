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
 * Record "WebRemoveClassesFromElement" of the protocol "Web".
 *<br>
 * Remove classes from an HTML element.
 */
public final class CRecordWebRemoveClassesFromElement implements IGeneratedRecord {
    /**
     * The identifier of the record.
     */
    public static final IId ID = CIdFactory.fromObject("8fffd143-dab3-4f96-ac64-6f660bf45cfd");

    /**
     * The name of the record.
     */
    public static final String NAME = "WebRemoveClassesFromElement";

    /**
     * The description of the record.
     */
    public static final String DESCRIPTION = "Remove classes from an HTML element.";

    /**
     * The identifier of the slot "class".
     */
    public static final String SLOT_CLASS = "2";

    /**
     * The identifier of the slot "classes".
     */
    public static final String SLOT_CLASSES = "3";

    /**
     * The identifier of the slot "selector".
     */
    public static final String SLOT_SELECTOR = "1";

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
        // Starts with no slots. The selector, the single class and the class list are set
        // separately, and any left unset makes its getter return the default.
        return new CRecord(ID);
    }

    /**
     * Get value of the slot "class" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String getClass(@NotNull CRecord aRecord, String aDefault) {
        // This static getClass takes two parameters, so it overloads Object.getClass() rather than
        // hiding it. Calling getClass() with no arguments still returns the Class object.
        ISlot slot = aRecord.getSlot(SLOT_CLASS);
        if (slot == null) {
            return aDefault;
        }
        // Slot "2" must hold a string. Another type throws ClassCastException.
        return (String) slot.getValue();
    }

    /**
     * Get value of the slot "classes" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String[] getClasses(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CLASSES);
        // A missing list returns the default as given, possibly null.
        if (slot == null) {
            return aDefault;
        }
        // Slot "3" holds the class list as String[], apart from the single class in slot "2". Each
        // setter writes only its own key.
        return (String[]) slot.getValue();
    }

    /**
     * Get value of the slot "selector" from the given record.
     * @param aRecord The record that contains the value.
     * @param aDefault Optional default result value.
     * @return Returns the value of the slot or the default value if the slot is not available.
     */
    public static String getSelector(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SELECTOR);
        if (slot == null) {
            return aDefault;
        }
        // Slot "1" is the selector. The record's ID is not checked before reading.
        return (String) slot.getValue();
    }

    /**
     * Set value of the slot "class" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setClass(@NotNull CRecord aRecord, String aValue) throws CException {
        // STRING under key "2". The list setter uses key "3" with STRING_ARRAY, so the two values
        // are stored side by side.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CLASS, slot);
    }

    /**
     * Set value of the slot "classes" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setClasses(@NotNull CRecord aRecord, String[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_CLASSES, slot);
    }

    /**
     * Set value of the slot "selector" of the given record.
     * @param aRecord The record that should contain the value.
     * @param aValue The value to put into the record's slot.
     * @throws CException Throws an exception if the value is not compatible with the slot's type or another error occurs.
     */
    public static void setSelector(@NotNull CRecord aRecord, String aValue) throws CException {
        // The factory runs before addSlot, so a CException leaves the record unchanged by this
        // call.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_SELECTOR, slot);
    }

}
