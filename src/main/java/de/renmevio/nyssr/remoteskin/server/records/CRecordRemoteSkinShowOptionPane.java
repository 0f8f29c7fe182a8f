/*
 * Typed slot accessors for the RemoteSkinShowOptionPane record. It carries the content of an
 * option-pane dialog (title, text, buttons, input values, icon bytes, several byte codes and the
 * parent widget set and widget names) together with a result string. create makes an empty record
 * of type ID. Setters wrap each value in a slot of a fixed common type under a short string key.
 * Getters cast the stored value back or return the default when the slot is absent. Byte fields
 * are stored as BYTE slots and unboxed on read.
 */
package de.renmevio.nyssr.remoteskin.server.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

// AUTO-GENERATED: DO NOT MODIFY MANUALLY
public final class CRecordRemoteSkinShowOptionPane implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("65e1ea51-cf65-44d1-9d8d-06ac69f439cc");
  public static final String NAME = "RemoteSkinShowOptionPane";
  public static final String DESCRIPTION = "Show an OptionPane Dialog.";
  /**
   * Each key is shared by its getter and setter, so renaming one changes where both sides store
   * and read that value.
   */
  public static final String SLOT_BUTTONS = "buttons";
  public static final String SLOT_DIALOG_TYPE = "dialog_type";
  public static final String SLOT_ICON = "ic";
  public static final String SLOT_INDEX_DEFAULT_BUTTON = "idb";
  public static final String SLOT_INDEX_DEFAULT_VALUE = "def";
  public static final String SLOT_INPUT_VALUES = "iv";
  public static final String SLOT_MESSAGE_TYPE = "mt";
  public static final String SLOT_OPTION_TYPE = "ot";
  public static final String SLOT_PARENT_WIDGET_NAME = "par_w_name";
  public static final String SLOT_PARENT_WIDGET_SET_INSTANCE = "par_ws_inst";
  public static final String SLOT_PARENT_WIDGET_SET_NAME = "par_ws_name";
  public static final String SLOT_RESULT = "result";
  public static final String SLOT_TEXT = "text";
  public static final String SLOT_TITLE = "title";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create(){
    return new CRecord(CRecordRemoteSkinShowOptionPane.ID);
  }

  /**
   * The button labels come back as the String array held in the slot, with no length or content
   * check.
   */
  public static String[] getButtons(@NotNull final CRecord aRecord, final String[] aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_BUTTONS);
    if (null == slot){
      return aDefault;
    }

    return (String[]) slot.getValue();
  }

  /**
   * The return type is a primitive byte: the default is a plain byte, and when the slot exists its
   * Byte value is unboxed, which throws NullPointerException if the stored value is null.
   */
  public static byte getDialogType(@NotNull final CRecord aRecord, final byte aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_DIALOG_TYPE);
    if (null == slot){
      return aDefault;
    }

    // The value is cast to Byte and then unboxed; a slot of another value type under this key
    // throws ClassCastException.
    return (Byte) slot.getValue();
  }

  /**
   * The icon is carried as raw bytes, and this accessor does not decode them.
   */
  public static byte[] getIcon(@NotNull final CRecord aRecord, final byte[] aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_ICON);
    if (null == slot){
      return aDefault;
    }

    return (byte[]) slot.getValue();
  }

  /**
   * As a byte, this index ranges from -128 to 127; a caller holding an int index must cast it
   * before calling the setter, so 200 would be stored as -56.
   */
  public static byte getIndexDefaultButton(@NotNull final CRecord aRecord, final byte aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_INDEX_DEFAULT_BUTTON);
    if (null == slot){
      return aDefault;
    }

    return (Byte) slot.getValue();
  }

  /**
   * Although it is named as an index, this value is stored and read as a String slot under the key
   * "def".
   */
  public static String getIndexDefaultValue(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_INDEX_DEFAULT_VALUE);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  /**
   * Input values use the same STRING_ARRAY slot type as the buttons, so both come back as String
   * arrays.
   */
  public static String[] getInputValues(@NotNull final CRecord aRecord, final String[] aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_INPUT_VALUES);
    if (null == slot){
      return aDefault;
    }

    return (String[]) slot.getValue();
  }

  public static byte getMessageType(@NotNull final CRecord aRecord, final byte aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_MESSAGE_TYPE);
    if (null == slot){
      return aDefault;
    }

    return (Byte) slot.getValue();
  }

  public static byte getOptionType(@NotNull final CRecord aRecord, final byte aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_OPTION_TYPE);
    if (null == slot){
      return aDefault;
    }

    return (Byte) slot.getValue();
  }

  public static String getParentWidgetName(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_NAME);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  public static String getParentWidgetSetInstance(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_SET_INSTANCE);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  public static String getParentWidgetSetName(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_SET_NAME);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  /**
   * The result slot is separate from the request fields, so a reader that calls this before any
   * setResult gets aDefault back.
   */
  public static String getResult(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_RESULT);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  public static String getText(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_TEXT);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  public static String getTitle(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_TITLE);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  /**
   * A STRING_ARRAY slot, which matches the String[] cast in getButtons.
   */
  public static void setButtons(@NotNull final CRecord aRecord, final String[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_BUTTONS, slot);
  }

  /**
   * The byte argument is boxed to Byte when passed to fromObject, which is why the getter casts to
   * Byte.
   */
  public static void setDialogType(@NotNull final CRecord aRecord, final byte aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
    aRecord.addSlot(SLOT_DIALOG_TYPE, slot);
  }

  /**
   * A BYTE_ARRAY slot, which matches the byte[] cast in getIcon.
   */
  public static void setIcon(@NotNull final CRecord aRecord, final byte[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
    aRecord.addSlot(SLOT_ICON, slot);
  }

  /**
   * The dialog type, option type, message type and default button index all use BYTE slots, so
   * each must fit in a signed byte.
   */
  public static void setIndexDefaultButton(@NotNull final CRecord aRecord, final byte aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
    aRecord.addSlot(SLOT_INDEX_DEFAULT_BUTTON, slot);
  }

  /**
   * The String goes into a STRING slot under "def", alongside the byte-typed default button index.
   */
  public static void setIndexDefaultValue(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_INDEX_DEFAULT_VALUE, slot);
  }

  public static void setInputValues(@NotNull final CRecord aRecord, final String[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_INPUT_VALUES, slot);
  }

  public static void setMessageType(@NotNull final CRecord aRecord, final byte aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
    aRecord.addSlot(SLOT_MESSAGE_TYPE, slot);
  }

  public static void setOptionType(@NotNull final CRecord aRecord, final byte aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
    aRecord.addSlot(SLOT_OPTION_TYPE, slot);
  }

  /**
   * The parent is given by widget set name, widget set instance and widget name, each in its own
   * STRING slot, and each can be set or left absent on its own.
   */
  public static void setParentWidgetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PARENT_WIDGET_NAME, slot);
  }

  public static void setParentWidgetSetInstance(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PARENT_WIDGET_SET_INSTANCE, slot);
  }

  public static void setParentWidgetSetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PARENT_WIDGET_SET_NAME, slot);
  }

  /**
   * Writes the result into a STRING slot under its own key, apart from the request fields.
   */
  public static void setResult(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_RESULT, slot);
  }

  public static void setText(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_TEXT, slot);
  }

  /**
   * The title uses the same STRING slot type as the text and is read back with a String cast in
   * getTitle.
   */
  public static void setTitle(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_TITLE, slot);
  }
}
