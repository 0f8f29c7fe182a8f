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
 * Get a preset list fo a given user.
 *
 */
public final class CRecordAppGetPresetListForUser implements IGeneratedRecord {
  /**
   * ID of this request.
   */
  public static final IId ID = CIdFactory.fromObject("5d7cdf0a-a4b8-4650-8ddd-d7dd29eaeaf0");
  /**
   * Name of this request.
   */
  public static final String NAME = "AppGetPresetListForUser";
  /**
   * Description of this request
   */
  public static final String DESCRIPTION = "Get a preset list fo a given user.";
  /**
   * Part of the response: The preset list of this user.
   */
  public static final String SLOT_PRESET_LIST = "100";
  /**
   * Part of the request: The session token to get the preset list for.
   */
  public static final String SLOT_SESSION_TOKEN = "1";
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
    // The session token and the preset list are both absent until set. Getters return the defaults
    // until then.
    return new CRecord(ID);
  }

  /**
   * Get part of this passenger: Part of the response: The preset list of this user.
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static CRecord[] getPresetList(@NotNull final CRecord aRecord, final CRecord[] aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_PRESET_LIST);

    // The response list uses key "100" and the request token uses "1", so both can sit in one
    // record without colliding.
    return slot == null ? aDefault : (CRecord[]) slot.getValue();
  }
  /**
   * Get part of this passenger: Part of the request: The session token to get the preset list for.
   *
   * @param aRecord Message to request for part of
   * @param aDefault Default value if slot does not exist
   * @return Current value of this slot.
   */
  public static UUID getSessionToken(@NotNull final CRecord aRecord, final UUID aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_SESSION_TOKEN);

    // The token is read as a UUID. Any other slot type under "1" throws ClassCastException instead
    // of yielding aDefault.
    return slot == null ? aDefault : (UUID) slot.getValue();
  }
  /**
   * Set part of this request: Part of the response: The preset list of this user.
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setPresetList(@NotNull final CRecord aRecord, final CRecord[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);

    // RECORD_ARRAY matches the CRecord[] cast in getPresetList.
    aRecord.addSlot(SLOT_PRESET_LIST, slot);
  }
  /**
   * Set part of this request: Part of the request: The session token to get the preset list for.
   *
   * @param aRecord Message to add part to
   * @param aValue New value for this slot
   * @throws CException
   */
  public static void setSessionToken(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);

    // UUID is the slot type that getSessionToken casts back.
    aRecord.addSlot(SLOT_SESSION_TOKEN, slot);
  }
}
