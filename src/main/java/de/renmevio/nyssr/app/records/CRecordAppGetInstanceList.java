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
 * Get a list of running application instances. The instances are listed as additional records of type CRecordApplicationInstance. Direction: Public --> App Instance Registry
 *
 */
public final class CRecordAppGetInstanceList implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("f752c93d-b74a-42bf-a65f-e7e22a9334e8");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppGetInstanceList";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Get a list of running application instances. The instances are listed as additional records of type CRecordApplicationInstance. Direction: Public --> App Instance Registry";
  /**
   * Part of the response: List of running application instances
   */
  public static final String SLOT_APP_INSTANCE_LIST = "1";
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
    // No slots are set. The instance list is a response part and stays absent until
    // setAppInstanceList runs.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the response: List of running application instances
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static CRecord[] getAppInstanceList(@NotNull final CRecord aRecord, final CRecord[] aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_APP_INSTANCE_LIST);

    // The stored value must be a CRecord[] (or an array of a CRecord subtype). An Object[] holding
    // CRecords still throws ClassCastException here.
    return slot == null ? aDefault : (CRecord[]) slot.getValue();
  }
  /**
   * Set part of this request: Part of the response: List of running application instances
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setAppInstanceList(@NotNull final CRecord aRecord, final CRecord[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);

    // Stores the array under "1", the key that getAppInstanceList reads. RECORD_ARRAY matches the
    // CRecord[] cast there.
    aRecord.addSlot(SLOT_APP_INSTANCE_LIST, slot);
  }
}
