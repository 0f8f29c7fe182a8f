package de.renmevio.nyssr.app.factory.collector.records;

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
 * The application data.
 * <p>
 * <ul>
 *   <li>Slot: {@value CRecordApplication#SLOT_ICON}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#STRING}&nbsp;&nbsp;&nbsp;Description: The surrogate ID for the icon.</li>
 *   <li>Slot: {@value CRecordApplication#SLOT_ID}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#UUID}&nbsp;&nbsp;&nbsp;Description: The application ID.</li>
 *   <li>Slot: {@value CRecordApplication#SLOT_LONG_DESCRIPTION}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#STRING}&nbsp;&nbsp;&nbsp;Description: A detailed description for the
 *   application.</li>
 *   <li>Slot: {@value CRecordApplication#SLOT_NAME}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#STRING}&nbsp;&nbsp;&nbsp;Description: The name of the application.</li>
 *   <li>Slot: {@value CRecordApplication#SLOT_PERMISSIONS}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#STRING_ARRAY}&nbsp;&nbsp;&nbsp;Description: The permissions of this
 *   application. (Permissions are platform specific)</li>
 *   <li>Slot: {@value CRecordApplication#SLOT_PLATFORM}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#STRING}&nbsp;&nbsp;&nbsp;Description: The platform for which the application
 *   is.</li>
 *   <li>Slot: {@value CRecordApplication#SLOT_PROPERTIES}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#STRING_PROPERTIES}&nbsp;&nbsp;&nbsp;Description: Application specific
 *   properties.</li>
 *   <li>Slot: {@value CRecordApplication#SLOT_SHORT_DESCRIPTION}&nbsp;&nbsp;&nbsp;Type: {@linkplain
 *   CCommonSlotType#STRING}&nbsp;&nbsp;&nbsp;Description: A short (1-2 sentences) description for
 *   the application.</li>
 * </ul>
 */
@SuppressWarnings({"ClassWithoutLogger", "HardcodedFileSeparator"})
public final class CRecordApplication implements IGeneratedRecord
{
  /**
   * The record ID.
   */
  public static final IId ID = CIdFactory.fromObject("5a8d5a3f-37c0-47f5-bb88-25f5f5e6a20c");

  /**
   * The record name.
   */
  public static final String NAME = "Application";

  /**
   * The record description.
   */
  public static final String DESCRIPTION = "The application data.";

  /**
   * The slot ID for the surrogate ID for the icon.
   */
  public static final String SLOT_ICON = "iconPath";

  /**
   * The slot ID for the application ID.
   */
  public static final String SLOT_ID = "appId";

  /**
   * The slot ID for a detailed description for the application.
   */
  public static final String SLOT_LONG_DESCRIPTION = "longAppDesc";

  /**
   * The slot ID for the name of the application.
   */
  public static final String SLOT_NAME = "appName";

  /**
   * The slot ID for the permissions of the application.
   */
  public static final String SLOT_PERMISSIONS = "permissions";

  /**
   * The slot ID for the platform for which the application is.
   */
  public static final String SLOT_PLATFORM = "platform";

  /**
   * The slot ID for the application specific properties.
   */
  public static final String SLOT_PROPERTIES = "properties";

  /**
   * The slot ID for a short (1-2 sentences) description for the application.
   */
  public static final String SLOT_SHORT_DESCRIPTION = "shortAppDesc";

  /**
   * The namespaces of this record.
   */
  public static final String[] NAMESPACES = new String[] {

  };

  /**
   * Whether this record is a nano-service or not.
   */
  public static final boolean IS_NANO_SERVICE = false;

  // Returns a record tagged only with ID and no slots. An application record built here has none
  // of its eight fields until the setters run.
  public static @NotNull CRecord create()
  {
    return new CRecord(ID);
  }

  // All getters in this class follow one rule: aDefault is returned only when the slot is missing.
  // A slot that exists is returned as stored, even if its value is null.
  public static String getIcon(@NotNull final CRecord aRecord, final String aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_ICON);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // The slot value is returned without checking its type. A slot under "appId" holding something
  // other than a UUID is not replaced by aDefault.
  public static UUID getId(@NotNull final CRecord aRecord, final UUID aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_ID);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static String getLongDescription(@NotNull final CRecord aRecord, final String aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_LONG_DESCRIPTION);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static String getName(@NotNull final CRecord aRecord, final String aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_NAME);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // Permissions are platform specific, so this value is only meaningful together with the platform
  // slot.
  public static String[] getPermissions(@NotNull final CRecord aRecord, final String[] aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_PERMISSIONS);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static String getPlatform(@NotNull final CRecord aRecord, final String aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_PLATFORM);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // Properties come from a STRING_PROPERTIES slot, the same slot type CRecordLaunchApplication
  // uses for its instance properties.
  public static CStringProperties getProperties(@NotNull final CRecord aRecord,
      final CStringProperties aDefault) {
    final ISlot lSlot = aRecord.getSlot(SLOT_PROPERTIES);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  public static String getShortDescription(@NotNull final CRecord aRecord, final String aDefault)
  {
    final ISlot lSlot = aRecord.getSlot(SLOT_SHORT_DESCRIPTION);

    return lSlot == null ? aDefault : lSlot.getValue();
  }

  // Each setter wraps the value in a slot of fixed type and stores it under the key string, so the
  // key values are what readers match on. For example, a record written under "iconPath" is not
  // found by a getter that looks for any other key.
  public static void setIcon(@NotNull final CRecord aRecord, final String aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_ICON, lSlot);
  }

  // The slot is typed UUID, which is what getId reads back. If slot creation throws CException,
  // nothing is added.
  public static void setId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

    aRecord.addSlot(SLOT_ID, lSlot);
  }

  public static void setLongDescription(@NotNull final CRecord aRecord, final String aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_LONG_DESCRIPTION, lSlot);
  }

  public static void setName(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_NAME, lSlot);
  }

  // The array is stored in a STRING_ARRAY slot, matching the type getPermissions returns.
  public static void setPermissions(@NotNull final CRecord aRecord, final String[] aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);

    aRecord.addSlot(SLOT_PERMISSIONS, lSlot);
  }

  public static void setPlatform(@NotNull final CRecord aRecord, final String aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_PLATFORM, lSlot);
  }

  // The slot type must stay STRING_PROPERTIES so that getProperties receives a CStringProperties.
  public static void setProperties(@NotNull final CRecord aRecord, final CStringProperties aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);

    aRecord.addSlot(SLOT_PROPERTIES, lSlot);
  }

  public static void setShortDescription(@NotNull final CRecord aRecord, final String aValue)
      throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

    aRecord.addSlot(SLOT_SHORT_DESCRIPTION, lSlot);
  }
}
