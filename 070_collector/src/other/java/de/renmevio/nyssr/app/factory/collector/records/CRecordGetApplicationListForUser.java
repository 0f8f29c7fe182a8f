package de.renmevio.nyssr.app.factory.collector.records;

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
 * Fetch a list of applications that the user is allowed to launch.
 * <p>
 * <ul>
 *   <li>Slot: {@value CRecordGetApplicationListForUser#SLOT_APPLICATION_LIST}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#RECORD_ARRAY}&nbsp;&nbsp;&nbsp;Description: The available
 *   applications.</li>
 *   <li>Slot: {@value CRecordGetApplicationListForUser#SLOT_PLATFORM}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#STRING}&nbsp;&nbsp;&nbsp;Description: The platform the
 *   applications shall launch onto.</li>
 * </ul>
 */
@SuppressWarnings({"ClassWithoutLogger", "HardcodedFileSeparator"})
public final class CRecordGetApplicationListForUser implements IGeneratedRecord
{
  /**
   * The record ID.
   */
  public static final IId ID = CIdFactory.fromObject("25615f1c-5ada-4893-b551-8122f7def7f9");

  /**
   * The record name.
   */
  public static final String NAME = "GetApplicationListForUser";

  /**
   * The record description.
   */
  public static final String DESCRIPTION =
      "Fetches a list of applications that the user is allowed to launch.";

  /**
   * The slot ID for the available applications.
   */
  public static final String SLOT_APPLICATION_LIST = "10";

  /**
   * The slot ID for the platform the applications shall launch onto.
   */
  public static final String SLOT_PLATFORM = "1";

  /**
   * The namespaces of this record.
   */
  public static final String[] NAMESPACES = new String[] {

  };

  /**
   * Whether this record is a nano-service or not.
   */
  public static final boolean IS_NANO_SERVICE = false;

  // Returns a record tagged only with ID and no slots. Both the platform and the list read as
  // their defaults until set.
  public static @NotNull CRecord create()
  {
    return new CRecord(ID);
  }

  // The array is returned as stored. This class does not check which record type its elements
  // carry.
  public static CRecord[] getApplicationList(@NotNull final CRecord aRecord,
      final CRecord[] aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_APPLICATION_LIST);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static String getPlatform(@NotNull final CRecord aRecord, final String aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_PLATFORM);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // Keys here are numeric strings: "10" for the list and "1" for the platform. They are matched as
  // text, so "10" and "1" are separate slots.
  public static void setApplicationList(@NotNull final CRecord aRecord, final CRecord[] aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);

    aRecord.addSlot(SLOT_APPLICATION_LIST, lSlot);
  }

  // The platform travels in a STRING slot under key "1".
  public static void setPlatform(@NotNull final CRecord aRecord, final String aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PLATFORM, lSlot);
  }
}
