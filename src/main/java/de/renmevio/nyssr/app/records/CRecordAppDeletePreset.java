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
 * Deregister an application presets. Direction: Public --> Application Preset Registry
 *
 */
public final class CRecordAppDeletePreset implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("f223a752-1655-4ad0-879d-14adf455477d");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppDeletePreset";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Deregister an application presets. Direction: Public --> Application Preset Registry";
  /**
   * Part of the request: The name of the preset to be deregistered
   */
  public static final String SLOT_PRESET_NAME = "1";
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
    // The only part of this request, the preset name, is absent until setPresetName runs.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the request: The name of the preset to be deregistered
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPresetName(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PRESET_NAME);

    // Returns aDefault only when slot "1" is absent. An existing slot is cast to String and throws
    // ClassCastException for any other type.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Set part of this request: Part of the request: The name of the preset to be deregistered
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPresetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // A STRING slot under "1" is what getPresetName expects to cast back.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PRESET_NAME, slot);
  }
}
