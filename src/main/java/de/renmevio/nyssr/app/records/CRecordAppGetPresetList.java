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
 * Get a list of application presets. The instances are listed as additional records of type CRecordApplicationPreset. Direction: Public --> Application Preset Registry
 *
 */
public final class CRecordAppGetPresetList implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("9be0fc1f-232a-4fa8-9f73-317407a47763");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppGetPresetList";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Get a list of application presets. The instances are listed as additional records of type CRecordApplicationPreset. Direction: Public --> Application Preset Registry";
  /**
   * Part of the response: List of application presets.
   */
  public static final String SLOT_APPLICATION_PRESET_LIST = "100";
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
    // Starts empty apart from the ID. The preset list stays absent until setApplicationPresetList
    // runs.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the response: List of application presets.
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static CRecord[] getApplicationPresetList(@NotNull final CRecord aRecord, final CRecord[] aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_APPLICATION_PRESET_LIST);

    // The list sits under key "100". An absent slot yields aDefault, and an existing slot must
    // hold a CRecord[] or the cast throws.
    return slot == null ? aDefault : (CRecord[]) slot.getValue();
  }
  /**
   * Set part of this request: Part of the response: List of application presets.
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setApplicationPresetList(@NotNull final CRecord aRecord, final CRecord[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);

    // RECORD_ARRAY is the slot type that the CRecord[] cast in getApplicationPresetList expects.
    aRecord.addSlot(SLOT_APPLICATION_PRESET_LIST, slot);
  }
}
