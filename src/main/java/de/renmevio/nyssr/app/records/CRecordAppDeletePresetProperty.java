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
 * Delete an Application Preset Property.
 *
 */
public final class CRecordAppDeletePresetProperty implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("0524530c-fb19-426d-b0c6-1f7c523b564c");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppDeletePresetProperty";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Delete an Application Preset Property.";
  /**
   * Part of the request: The name of the application preset
   */
  public static final String SLOT_PRESET_NAME = "1";
  /**
   * Part of the request: The key of the property to delete
   */
  public static final String SLOT_PROPERTY_KEY = "2";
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
    // Starts without slots. The preset name and property key are both absent until their setters
    // are called.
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

    // A null aDefault makes a missing preset name look the same as a slot holding null.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The key of the property to delete
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPropertyKey(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PROPERTY_KEY);

    // Key "2" sits beside the name in "1". Both parts share one record, so the keys must not
    // collide.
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
    // STRING matches the String cast in getPresetName. Another slot type would make that cast
    // fail.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PRESET_NAME, slot);
  }
  /**
   * Set part of this request: Part of the request: The key of the property to delete
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPropertyKey(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // Writes the key under "2", the same constant getPropertyKey reads.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PROPERTY_KEY, slot);
  }
}
