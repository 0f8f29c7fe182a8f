/*
 * Describes the record that asks for an option pane dialog: its fixed ID, name and description,
 * its slot keys, and static get and set pairs over a CRecord built by create. Each getter looks up
 * its key and returns the caller's default only when that slot is absent; otherwise it casts the
 * stored value to the expected type. Each setter wraps the value in a slot of a common slot type
 * and adds it under the same key. The key, the setter's slot type and the getter's cast must
 * agree, or reading fails with a ClassCastException.
 */
package de.renmevio.nyssr.remoteskin.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordRemoteSkinShowOptionPane implements IGeneratedRecord {
    /**
     * Each record from create carries this ID, so changing it makes new records differ from those
     * built with the old value.
     */
    public static final IId ID = CIdFactory.fromObject("65e1ea51-cf65-44d1-9d8d-06ac69f439cc");
    public static final String NAME = "RemoteSkinShowOptionPane";
    public static final String DESCRIPTION = "Show an OptionPane Dialog.";
    
    /**
     * Slot keys are the strings stored in the record, not the constant names, and several are
     * short forms; a getter finds a slot only under exactly the same string.
     */
    public static final String SLOT_BUTTONS = "buttons";
    public static final String SLOT_DIALOG_TYPE = "dialog_type";
    public static final String SLOT_ICON = "ic";
    public static final String SLOT_INDEX_DEFAULT_BUTTON = "idb";
    public static final String SLOT_INDEX_DEFAULT_VALUE = "def";
    public static final String SLOT_INPUT_VALUES = "iv";
    public static final String SLOT_MESSAGE_TYPE = "mt";
    public static final String SLOT_OPTION_TYPE = "ot";
    /**
     * The three parent keys are separate slots, and each getter falls back on its own default, so
     * a record may carry any subset of them.
     */
    public static final String SLOT_PARENT_WIDGET_NAME = "par_w_name";
    public static final String SLOT_PARENT_WIDGET_SET_INSTANCE = "par_ws_inst";
    public static final String SLOT_PARENT_WIDGET_SET_NAME = "par_ws_name";
    public static final String SLOT_RESULT = "result";
    public static final String SLOT_TEXT = "text";
    public static final String SLOT_TITLE = "title";
    /**
     * Left empty here, while the start and stop context records list SYSTEM.
     */
    public static final String[] NAMESPACES = {

    };
    /**
     * False here, while the start and stop context records set it to true.
     */
    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        // The new record has the ID but no slots, so every getter returns its default until the
        // matching setter has been called.
        return new CRecord(ID);
    }

    public static String[] getButtons(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_BUTTONS);
        // aDefault is returned only when no slot exists under the key; a slot that is present but
        // holds null gives null, not the default.
        if (slot == null) return aDefault;
        
        // A slot under this key that holds anything other than a String array throws
        // ClassCastException here.
        return (String[]) slot.getValue();
    }

    public static byte getDialogType(@NotNull CRecord aRecord, byte aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_DIALOG_TYPE);
        if (slot == null) return aDefault;
        
        // Casting the Object value to byte unboxes a Byte. A slot holding null throws
        // NullPointerException instead of falling back to aDefault, and another boxed type such as
        // Integer throws ClassCastException.
        return (byte) slot.getValue();
    }

    public static byte[] getIcon(@NotNull CRecord aRecord, byte[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ICON);
        if (slot == null) return aDefault;
        
        // Pairs with setIcon, which stores a BYTE_ARRAY slot, so the byte array cast matches what
        // was written.
        return (byte[]) slot.getValue();
    }

    public static byte getIndexDefaultButton(@NotNull CRecord aRecord, byte aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_INDEX_DEFAULT_BUTTON);
        if (slot == null) return aDefault;
        
        return (byte) slot.getValue();
    }

    public static String getIndexDefaultValue(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_INDEX_DEFAULT_VALUE);
        if (slot == null) return aDefault;
        
        // Read as a String, which matches the STRING slot written by setIndexDefaultValue rather
        // than the BYTE slot used for the default button.
        return (String) slot.getValue();
    }

    public static String[] getInputValues(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_INPUT_VALUES);
        if (slot == null) return aDefault;
        
        return (String[]) slot.getValue();
    }

    public static byte getMessageType(@NotNull CRecord aRecord, byte aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_MESSAGE_TYPE);
        if (slot == null) return aDefault;
        
        return (byte) slot.getValue();
    }

    public static byte getOptionType(@NotNull CRecord aRecord, byte aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_OPTION_TYPE);
        if (slot == null) return aDefault;
        
        // Same unboxing rule as getDialogType: the BYTE slot written by setOptionType is what lets
        // this cast succeed.
        return (byte) slot.getValue();
    }

    public static String getParentWidgetName(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_NAME);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static String getParentWidgetSetInstance(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_SET_INSTANCE);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static String getParentWidgetSetName(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_SET_NAME);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static String getResult(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_RESULT);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static String getText(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_TEXT);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static String getTitle(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_TITLE);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static void setButtons(@NotNull CRecord aRecord, String[] aValue) throws CException {
        // STRING_ARRAY here and the String array cast in getButtons must change together.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        // Whether a second call replaces the earlier slot depends on how addSlot treats an
        // existing key.
        aRecord.addSlot(SLOT_BUTTONS, slot);
    }

    public static void setDialogType(@NotNull CRecord aRecord, byte aValue) throws CException {
        // Pairs with getDialogType: the BYTE slot type here and the byte cast there must change
        // together.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
        aRecord.addSlot(SLOT_DIALOG_TYPE, slot);
    }

    public static void setIcon(@NotNull CRecord aRecord, byte[] aValue) throws CException {
        // BYTE_ARRAY matches the byte array cast in getIcon.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(SLOT_ICON, slot);
    }

    public static void setIndexDefaultButton(@NotNull CRecord aRecord, byte aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
        aRecord.addSlot(SLOT_INDEX_DEFAULT_BUTTON, slot);
    }

    public static void setIndexDefaultValue(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_INDEX_DEFAULT_VALUE, slot);
    }

    public static void setInputValues(@NotNull CRecord aRecord, String[] aValue) throws CException {
        // Uses the same STRING_ARRAY type as setButtons, so input values and buttons are read back
        // the same way.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_INPUT_VALUES, slot);
    }

    public static void setMessageType(@NotNull CRecord aRecord, byte aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
        aRecord.addSlot(SLOT_MESSAGE_TYPE, slot);
    }

    public static void setOptionType(@NotNull CRecord aRecord, byte aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
        aRecord.addSlot(SLOT_OPTION_TYPE, slot);
    }

    public static void setParentWidgetName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PARENT_WIDGET_NAME, slot);
    }

    public static void setParentWidgetSetInstance(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PARENT_WIDGET_SET_INSTANCE, slot);
    }

    public static void setParentWidgetSetName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PARENT_WIDGET_SET_NAME, slot);
    }

    public static void setResult(@NotNull CRecord aRecord, String aValue) throws CException {
        // The result has a setter and a getter like the request fields, so the same record type
        // can carry the chosen value as well as the dialog settings.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_RESULT, slot);
    }

    public static void setText(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_TEXT, slot);
    }

    public static void setTitle(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_TITLE, slot);
    }
}
