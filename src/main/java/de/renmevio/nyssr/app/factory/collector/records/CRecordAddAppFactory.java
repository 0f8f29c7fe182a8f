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

import org.jetbrains.annotations.NotNull;

/**
 * Add a application factory.
 * <p>
 * <ul>
 *   <li>Slot: {@value CRecordAddAppFactory#SLOT_APPLICATION}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#RECORD}&nbsp;&nbsp;&nbsp;Description: The application record.</li>
 *   <li>Slot: {@value CRecordAddAppFactory#SLOT_FACTORY_ADDRESS}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#TARGET_ADDRESS}&nbsp;&nbsp;&nbsp;Description: The factory address.</li>
 * </ul>
 */
@SuppressWarnings({"ClassWithoutLogger", "HardcodedFileSeparator"})
public final class CRecordAddAppFactory implements IGeneratedRecord
{
  /**
   * The record ID.
   */
  public static final IId ID = CIdFactory.fromObject("ee3af3ad-16e4-45c7-af8b-8c11e93f18c7");

  /**
   * The record name.
   */
  public static final String NAME = "AddAppFactory";

  /**
   * The record description.
   */
  public static final String DESCRIPTION = "Add an application factory.";

  /**
   * The slot ID for the application.
   */
  public static final String SLOT_APPLICATION = "app";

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

  // Returns a record tagged only with ID and no slots. Every getter returns its default until the
  // matching setter has run.
  public static @NotNull CRecord create()
  {
    return new CRecord(ID);
  }

  // aDefault is used only when the "app" slot is absent. A present slot's value is returned as
  // stored, with no check that it is a record.
  public static CRecord getApplication(@NotNull final CRecord aRecord, final CRecord aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_APPLICATION);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static CTargetAddress getFactoryAddress(@NotNull final CRecord aRecord,
      final CTargetAddress aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_FACTORY_ADDRESS);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // The value is wrapped as a RECORD slot before it is added. If creating the slot throws, addSlot
  // is never reached and the record keeps its previous slots.
  public static void setApplication(@NotNull final CRecord aRecord, final CRecord aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);

    aRecord.addSlot(SLOT_APPLICATION, lSlot);
  }

  // "factoryAddress" is also the key CRecordRemoveAppFactory uses, so add and remove requests
  // carry the factory address under the same name.
  public static void setFactoryAddress(@NotNull final CRecord aRecord,
      final CTargetAddress aValue) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);

    aRecord.addSlot(SLOT_FACTORY_ADDRESS, lSlot);
  }
}
