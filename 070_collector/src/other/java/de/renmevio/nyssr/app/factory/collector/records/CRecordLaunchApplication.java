package de.renmevio.nyssr.app.factory.collector.records;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Create and launch an application instance.
 * <p>
 * <ul>
 *   <li>Slot: {@value CRecordLaunchApplication#SLOT_APPLICATION_ID}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#UUID}&nbsp;&nbsp;&nbsp;Description: The application ID.</li>
 *   <li>Slot: {@value CRecordLaunchApplication#SLOT_APP_INSTANCE_ID}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#UUID}&nbsp;&nbsp;&nbsp;Description: The, to be created, application
 *   instance ID.</li>
 *   <li>Slot: {@value CRecordLaunchApplication#SLOT_INSTANCE_ADDRESS}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#TARGET_ADDRESS}&nbsp;&nbsp;&nbsp;Description: Application
 *   instance create confirmation.</li>
 *   <li>Slot: {@value CRecordLaunchApplication#SLOT_PROPERTIES}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#STRING_PROPERTIES}&nbsp;&nbsp;&nbsp;Description: The properties
 *   of this instance.</li>
 *   <li>Slot: {@value CRecordLaunchApplication#SLOT_REMOTE_SKIN_CLIENT_NODE}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#NODE_ADDRESS}&nbsp;&nbsp;&nbsp;Description: The node address for
 *   the skin client to connect to for the application.</li>
 *   <li>Slot: {@value CRecordLaunchApplication#SLOT_REMOTE_SKIN_TARGET}&nbsp;&nbsp;&nbsp;Type:
 *   {@linkplain CCommonSlotType#TARGET_ADDRESS}&nbsp;&nbsp;&nbsp;Description: The target for the
 *   skin client to connect to in order to provide the application with a GUI on the respective
 *   platform.</li>
 * </ul>
 */
@SuppressWarnings({"ClassWithoutLogger", "HardcodedFileSeparator"})
public final class CRecordLaunchApplication implements IGeneratedRecord
{
  /**
   * The record ID.
   */
  public static final IId ID = CIdFactory.fromObject("d0140763-3cb9-4bd0-8c5f-1562c6e50216");

  /**
   * The record name.
   */
  public static final String NAME = "LaunchApplication";

  /**
   * The record description.
   */
  public static final String DESCRIPTION = "Create and launch an application instance.";

  /**
   * The slot ID for the application ID.
   */
  public static final String SLOT_APPLICATION_ID = "1";

  /**
   * The slot ID for the, to be created, application instance ID.
   */
  public static final String SLOT_APP_INSTANCE_ID = "10";

  /**
   * The slot ID for the application instance create confirmation.
   */
  public static final String SLOT_INSTANCE_ADDRESS = "11";

  /**
   * The slot ID for the properties of this instance.
   */
  public static final String SLOT_PROPERTIES = "4";

  /**
   * The slot ID for the node address for the skin client to connect to for the application.
   */
  public static final String SLOT_REMOTE_SKIN_CLIENT_NODE = "2";

  /**
   * The slot ID for the target for the skin client to connect to in order to provide the
   * application with a GUI on the respective platform.
   */
  public static final String SLOT_REMOTE_SKIN_TARGET = "3";

  /**
   * The namespaces of this record.
   */
  public static final String[] NAMESPACES = new String[] {

  };

  /**
   * Whether this record is a nano-service or not.
   */
  public static final boolean IS_NANO_SERVICE = false;

  // Returns a record tagged only with ID and no slots. Each of the six fields stays at its
  // getter's default until it is set.
  public static @NotNull CRecord create()
  {
    return new CRecord(ID);
  }

  // This record stores the application ID under "1", while CRecordApplication and
  // CRecordRemoveAppFactory use "appId". Values must therefore be moved between them through the
  // getters and setters, not by copying keys.
  public static UUID getApplicationId(@NotNull final CRecord aRecord, final UUID aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_APPLICATION_ID);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // The instance ID is kept under "10", apart from the application ID under "1". Mixing up the two
  // setters would launch under the wrong identifier without any error.
  public static UUID getAppInstanceId(@NotNull final CRecord aRecord, final UUID aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_APP_INSTANCE_ID);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // The instance address ("11") and the skin target ("3") are both TARGET_ADDRESS slots. The type
  // alone does not tell them apart; only the key does.
  public static CTargetAddress getInstanceAddress(@NotNull final CRecord aRecord,
      final CTargetAddress aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_INSTANCE_ADDRESS);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static CStringProperties getProperties(@NotNull final CRecord aRecord,
      final CStringProperties aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_PROPERTIES);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // The skin client node is a NODE_ADDRESS slot, not a target address, so getRemoteSkinTarget
  // cannot read it.
  public static CNodeAddress getRemoteSkinClientNode(@NotNull final CRecord aRecord,
      final CNodeAddress aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_REMOTE_SKIN_CLIENT_NODE);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static CTargetAddress getRemoteSkinTarget(@NotNull final CRecord aRecord,
      final CTargetAddress aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_REMOTE_SKIN_TARGET);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // The value is wrapped as a UUID slot under "1". If slot creation throws CException, the record
  // is unchanged.
  public static void setApplicationId(@NotNull final CRecord aRecord, final UUID aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

    aRecord.addSlot(SLOT_APPLICATION_ID, lSlot);
  }

  public static void setAppInstanceId(@NotNull final CRecord aRecord, final UUID aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

    aRecord.addSlot(SLOT_APP_INSTANCE_ID, lSlot);
  }

  // This setter writes key "11". setRemoteSkinTarget takes the same type but writes key "3".
  public static void setInstanceAddress(@NotNull final CRecord aRecord,
      final CTargetAddress aValue) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);

    aRecord.addSlot(SLOT_INSTANCE_ADDRESS, lSlot);
  }

  public static void setProperties(@NotNull final CRecord aRecord, final CStringProperties aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);

    aRecord.addSlot(SLOT_PROPERTIES, lSlot);
  }

  // The slot is typed NODE_ADDRESS, matching what getRemoteSkinClientNode returns.
  public static void setRemoteSkinClientNode(@NotNull final CRecord aRecord,
      final CNodeAddress aValue) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);

    aRecord.addSlot(SLOT_REMOTE_SKIN_CLIENT_NODE, lSlot);
  }

  public static void setRemoteSkinTarget(@NotNull final CRecord aRecord,
      final CTargetAddress aValue) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);

    aRecord.addSlot(SLOT_REMOTE_SKIN_TARGET, lSlot);
  }
}
