package de.renmevio.nyssr.app.records;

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
 * <b>Title:</b>
 *
 * Change the value of an Application Preset Property.
 *
 */
public final class CRecordAppChangePresetProperty implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("4baab125-d3b7-4a6c-b1bb-5bf547cb2e0d");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppChangePresetProperty";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Change the value of an Application Preset Property.";
  /**
   * Part of the request: The name of the application preset to be changed
   */
  public static final String SLOT_PRESET_NAME = "1";
  /**
   * Part of the request: The key of the property to change
   */
  public static final String SLOT_PROPERTY_KEY = "2";
  /**
   * Part of the request: The property value to be set
   */
  public static final String SLOT_PROPERTY_VALUE = "3";
  /**
   * List of namespaces where services must be registered to serve this request
   */
  public static final String[] NAMESPACES = { "SYSTEM" };
  /**
   * Defined as nano service
   */
  public static final boolean IS_NANO_SERVICE = true;

  /**
   * Factory for creating an instance of this class. Slots are not preset. Use get/set methods to access slots.
   *
   * @return New instance of this request.
   */
  @NotNull
  public static CRecord create() {
    // The record starts with only the request ID. Preset name, key and value stay absent until
    // set, and their getters return the caller's defaults.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the request: The name of the application preset to be changed
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPresetName(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PRESET_NAME);

    // The default covers only a missing slot. With a null aDefault, a missing name cannot be told
    // apart from a slot that holds null.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The key of the property to change
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPropertyKey(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PROPERTY_KEY);

    // The property key sits under "2". It shares the record with the preset name "1" and the value
    // "3", so these keys must stay distinct.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The property value to be set
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPropertyValue(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PROPERTY_VALUE);

    // A slot holding a non-String value under "3" makes this cast throw ClassCastException rather
    // than return aDefault.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Set part of this request: Part of the request: The name of the application preset to be changed
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPresetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // STRING matches the String cast in getPresetName. A different slot type here would make that
    // getter throw.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PRESET_NAME, slot);
  }
  /**
   * Set part of this request: Part of the request: The key of the property to change
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPropertyKey(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // Writes under "2", the same key getPropertyKey reads, so the setter and getter stay paired
    // through the constant.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PROPERTY_KEY, slot);
  }
  /**
   * Set part of this request: Part of the request: The property value to be set
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPropertyValue(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // The value is carried as text. Any other representation must be turned into a String before
    // it is stored here.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PROPERTY_VALUE, slot);
  }
}
