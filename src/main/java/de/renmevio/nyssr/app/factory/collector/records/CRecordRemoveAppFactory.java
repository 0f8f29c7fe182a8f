package de.renmevio.nyssr.app.factory.collector.records;

import de.renmevio.nyssr.address.CTargetAddress;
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
 * Remove a application factory.
 * <p>
 * <ul>
 *   <li>Slot: {@value CRecordRemoveAppFactory#SLOT_APPLICATION_ID}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#UUID}&nbsp;&nbsp;&nbsp;Description: The application ID.</li>
 *   <li>Slot: {@value CRecordRemoveAppFactory#SLOT_FACTORY_ADDRESS}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#TARGET_ADDRESS}&nbsp;&nbsp;&nbsp;Description: The factory address.</li>
 * </ul>
 */
@SuppressWarnings({"ClassWithoutLogger", "HardcodedFileSeparator"})
public final class CRecordRemoveAppFactory implements IGeneratedRecord
{
  /**
   * The record ID.
   */
  public static final IId ID = CIdFactory.fromObject("1246722a-b61c-46e4-a42e-08563bb30006");

  /**
   * The record name.
   */
  public static final String NAME = "RemoveAppFactory";

  /**
   * The record description.
   */
  public static final String DESCRIPTION = "Remove an application factory.";

  /**
   * The slot ID for the application ID.
   */
  public static final String SLOT_APPLICATION_ID = "appId";

  /**
   * The slot ID for the factory address.
   */
  public static final String SLOT_FACTORY_ADDRESS = "factoryAddress";

  /**
   * The namespaces of this record.
   */
  public static final String[] NAMESPACES = new String[] {

  };

  /**
   * Whether this record is a nano-service or not.
   */
  public static final boolean IS_NANO_SERVICE = false;

  // Returns a record tagged only with ID and no slots. Both getters return their defaults until
  // set.
  public static @NotNull CRecord create()
  {
    return new CRecord(ID);
  }

  // aDefault is returned only when the "appId" slot is missing. A present value is returned as
  // stored.
  public static UUID getApplicationId(@NotNull final CRecord aRecord, final UUID aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_APPLICATION_ID);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static CTargetAddress getFactoryAddress(@NotNull final CRecord aRecord,
      final CTargetAddress aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_FACTORY_ADDRESS);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // The key "appId" matches CRecordApplication.SLOT_ID, but not the "1" used in
  // CRecordLaunchApplication.
  public static void setApplicationId(@NotNull final CRecord aRecord, final UUID aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

    aRecord.addSlot(SLOT_APPLICATION_ID, lSlot);
  }

  // "factoryAddress" is the same key CRecordAddAppFactory uses for the address of the factory
  // being added.
  public static void setFactoryAddress(@NotNull final CRecord aRecord,
      final CTargetAddress aValue) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);

    aRecord.addSlot(SLOT_FACTORY_ADDRESS, lSlot);
  }
}
