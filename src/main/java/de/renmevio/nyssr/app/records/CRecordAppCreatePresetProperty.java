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
 * Create an Application Preset Property.
 *
 */
public final class CRecordAppCreatePresetProperty implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("01467294-0782-4209-9c47-334abb2c53cd");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppCreatePresetProperty";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Create an Application Preset Property.";
  /**
   * Part of the request: The name of the application preset
   */
  public static final String SLOT_PRESET_NAME = "1";
  /**
   * Part of the request: The key of property to be added
   */
  public static final String SLOT_PROPERTY_KEY = "2";
  /**
   * Part of the request: The value of the property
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
    // Only the ID is set. A receiver that reads a part never set gets the default it supplies, not
    // an error.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the request: The name of the application preset
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPresetName(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PRESET_NAME);

    // aDefault is used only when slot "1" is missing. An existing slot is cast to String and
    // throws ClassCastException if it holds another type.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The key of property to be added
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPropertyKey(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PROPERTY_KEY);

    // Reads key "2". It must differ from the preset-name and value keys in the same record, or one
    // part would be read as another.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The value of the property
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPropertyValue(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PROPERTY_VALUE);

    // If slot "3" exists but holds null, null is returned and aDefault is ignored.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Set part of this request: Part of the request: The name of the application preset
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPresetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // STRING is the slot type that the String casts in the getters expect.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PRESET_NAME, slot);
  }
  /**
   * Set part of this request: Part of the request: The key of property to be added
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPropertyKey(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // Stores the property key under "2", the key that getPropertyKey reads back.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PROPERTY_KEY, slot);
  }
  /**
   * Set part of this request: Part of the request: The value of the property
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPropertyValue(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // The property value travels as a String, matching the cast in getPropertyValue.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PROPERTY_VALUE, slot);
  }
}
