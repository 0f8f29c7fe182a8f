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
 * Get a single application presets. The instance is transported as additional records of type CRecordApplicationPreset.
 *
 */
public final class CRecordAppGetPreset implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("9698c5cd-8dcf-4086-b5c8-24ac739cf91d");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppGetPreset";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Get a single application presets. The instance is transported as additional records of type CRecordApplicationPreset.";
  /**
   * Part of the response: The requested application preset
   */
  public static final String SLOT_APPLICATION_PRESET = "1";
  /**
   * Part of the request: The name of the preset to return
   */
  public static final String SLOT_PRESET_NAME = "2";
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
    // The record holds only the ID. Name and preset are absent until set, so getters return their
    // defaults.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the response: The requested application preset
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static CRecord getApplicationPreset(@NotNull final CRecord aRecord, final CRecord aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_APPLICATION_PRESET);

    // Here the response part uses key "1" and the request part uses "2". Any new part must avoid
    // both keys.
    return slot == null ? aDefault : (CRecord) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The name of the preset to return
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static String getPresetName(@NotNull final CRecord aRecord, final String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PRESET_NAME);

    // aDefault applies only to a missing slot "2". An existing non-String value throws
    // ClassCastException.
    return slot == null ? aDefault : (String) slot.getValue();
  }
  /**
   * Set part of this request: Part of the response: The requested application preset
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setApplicationPreset(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
    // RECORD is the type that getApplicationPreset casts back to CRecord.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);

    aRecord.addSlot(SLOT_APPLICATION_PRESET, slot);
  }
  /**
   * Set part of this request: Part of the request: The name of the preset to return
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPresetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
    // STRING under "2" matches the cast in getPresetName. Writing under "1" would overwrite the
    // preset key.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PRESET_NAME, slot);
  }
}
