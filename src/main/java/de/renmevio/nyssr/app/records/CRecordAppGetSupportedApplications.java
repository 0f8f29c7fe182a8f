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
 * Get the list of supported applications. Direction: App Registry --> Public.
 *
 */
public final class CRecordAppGetSupportedApplications implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("d8e7cf50-3d1c-4edc-abac-1a36a8d98bc6");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppGetSupportedApplications";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Get the list of supported applications. Direction: App Registry --> Public.";
  /**
   * Part of the response: List of supported application descriptions
   */
  public static final String SLOT_APPLICATIONS = "1";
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
    // Only the ID is set. The application list is a response part and stays absent until
    // setApplications runs.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the response: List of supported application descriptions
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static CRecord[] getApplications(@NotNull final CRecord aRecord, final CRecord[] aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_APPLICATIONS);

    // Returns aDefault only if slot "1" is missing. An existing slot must hold a CRecord[] or the
    // cast throws ClassCastException.
    return slot == null ? aDefault : (CRecord[]) slot.getValue();
  }
  /**
   * Set part of this request: Part of the response: List of supported application descriptions
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setApplications(@NotNull final CRecord aRecord, final CRecord[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);

    // Writes under "1", the key that getApplications reads. RECORD_ARRAY matches the CRecord[]
    // cast there.
    aRecord.addSlot(SLOT_APPLICATIONS, slot);
  }
}
