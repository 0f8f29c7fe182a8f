package de.renmevio.nyssr.app.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * <b>Title:</b>
 *
 * Get an application description by ID. Direction: Public --> Application Factory Registry
 *
 */
public final class CRecordAppGetDescriptionById implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("eb476682-5717-4390-b223-336e13799bd5");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppGetDescriptionById";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Get an application description by ID. Direction: Public --> Application Factory Registry";
  /**
   * Part of the response: The description of requested app
   */
  public static final String SLOT_APPLICATION_DESCRIPTION = "2";
  /**
   * Part of the request: The Id of requested application
   */
  public static final String SLOT_APPLICATION_ID = "1";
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
    // Only the ID is set. The request part "1" and the response part "2" are both absent until
    // their setters run.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the response: The description of requested app
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static CRecord getApplicationDescription(@NotNull final CRecord aRecord, final CRecord aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_APPLICATION_DESCRIPTION);

    // The response part lives in the same record as the request. It uses key "2" so the
    // application ID in "1" stays readable after the description is added.
    return slot == null ? aDefault : (CRecord) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The Id of requested application
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static UUID getApplicationId(@NotNull final CRecord aRecord, final UUID aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_APPLICATION_ID);

    // The ID is read back as a UUID. A slot of another type under "1" throws ClassCastException
    // instead of returning aDefault.
    return slot == null ? aDefault : (UUID) slot.getValue();
  }
  /**
   * Set part of this request: Part of the response: The description of requested app
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setApplicationDescription(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
    // RECORD is the type that getApplicationDescription casts back to CRecord.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);

    aRecord.addSlot(SLOT_APPLICATION_DESCRIPTION, slot);
  }
  /**
   * Set part of this request: Part of the request: The Id of requested application
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setApplicationId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
    // UUID is the slot type that getApplicationId casts. Storing the ID as text would make that
    // cast fail.
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

    aRecord.addSlot(SLOT_APPLICATION_ID, slot);
  }
}
