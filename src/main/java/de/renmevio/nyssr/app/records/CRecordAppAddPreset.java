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
 * Register an application presets. Direction: Public --> Application Preset Registry
 *
 */
public final class CRecordAppAddPreset implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("145767fd-7cee-4f2a-8f1e-ec99161745f4");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppAddPreset";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Register an application presets. Direction: Public --> Application Preset Registry";
  /**
   * Part of the request: The application preset to register
   */
  public static final String SLOT_APPLICATION_PRESET = "1";
  /**
   * Part of the request: Flag whether default properties are created for the preset
   */
  public static final String SLOT_CREATE_DEFAULT_PROPERTIES = "2";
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
    // No slots are added here, so both getters return their defaults until the matching setters
    // have run on this record.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the request: The application preset to register
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static CRecord getApplicationPreset(@NotNull final CRecord aRecord, final CRecord aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_APPLICATION_PRESET);

    // aDefault is returned only when slot "1" is absent. A slot that exists is cast to CRecord, so
    // a value of another type under this key raises ClassCastException.
    return slot == null ? aDefault : (CRecord) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: Flag whether default properties are created for the preset
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static boolean getCreateDefaultProperties(@NotNull final CRecord aRecord, final boolean aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_CREATE_DEFAULT_PROPERTIES);

    // The cast unboxes to boolean, so a slot that exists but holds null throws
    // NullPointerException and aDefault is not used.
    return slot == null ? aDefault : (Boolean) slot.getValue();
  }
  /**
   * Set part of this request: Part of the request: The application preset to register
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setApplicationPreset(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
    // RECORD is the type that getApplicationPreset casts back to CRecord. Any other slot type
    // under this key would break that getter.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);

    aRecord.addSlot(SLOT_APPLICATION_PRESET, slot);
  }
  /**
   * Set part of this request: Part of the request: Flag whether default properties are created for the preset
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setCreateDefaultProperties(@NotNull final CRecord aRecord, final boolean aValue) throws CException {
    // aValue is a primitive that gets autoboxed, so a slot written here never holds null, and the
    // unboxing in getCreateDefaultProperties cannot fail on it.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);

    aRecord.addSlot(SLOT_CREATE_DEFAULT_PROPERTIES, slot);
  }
}
