/*
 * Keeps the fields of a user record in a generic CRecord, each under a numeric slot key from 1 to
 * 7. create tags a new record with ID. Each setter wraps its value in a STRING slot, or a
 * LOCAL_DATE_TIME slot for the creation time, and adds it under its key. The getter for each field
 * reads that key back and casts to the matching Java type, returning the caller's default when the
 * slot is absent. The class holds no state, and its calls may come in any order.
 */
package de.renmevio.nyssr.session.api.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;

public final class CRecordUserDbUserRecord implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("e3251dd4-11c3-4d33-ac86-e34dd67020a7");
  public static final String NAME = "UserDbUserRecord";
  public static final String DESCRIPTION = "A user.";
  /**
   * The keys "1" to "7" form the full slot set of this type. Real name, email, picture and user id
   * use the same values as in the update user record.
   */
  public static final String SLOT_CREATED_BY = "5";
  public static final String SLOT_EMAIL = "3";
  public static final String SLOT_PASSWORD = "4";
  public static final String SLOT_PICTURE = "7";
  public static final String SLOT_REAL_NAME = "2";
  public static final String SLOT_TIME_CREATED = "6";
  public static final String SLOT_USER_ID = "1";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return  new CRecord(ID);
  }

  public static String getCreatedBy(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_CREATED_BY);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getEmail(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_EMAIL);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getPassword(@NotNull CRecord aRecord, String aDefault) {
    // The password comes back exactly as setPassword stored it, as a plain string. No conversion
    // happens in either direction.
    ISlot slot = aRecord.getSlot(SLOT_PASSWORD);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getPicture(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_PICTURE);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getRealName(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_REAL_NAME);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * A slot present under key "6" but written as a string, rather than through setTimeCreated,
   * makes the cast throw ClassCastException.
   */
  public static LocalDateTime getTimeCreated(@NotNull CRecord aRecord,
    LocalDateTime aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_TIME_CREATED);
    if (null == slot) {
      return aDefault;
    }
    return (LocalDateTime) slot.getValue();
  }

  public static String getUserId(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_USER_ID);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setCreatedBy(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_CREATED_BY, slot);
  }

  public static void setEmail(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_EMAIL, slot);
  }

  /**
   * The value is stored as given, through the same STRING slot path as the other text fields.
   */
  public static void setPassword(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PASSWORD, slot);
  }

  public static void setPicture(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PICTURE, slot);
  }

  public static void setRealName(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_REAL_NAME, slot);
  }

  /**
   * create leaves this slot empty, so a caller must set it explicitly for getTimeCreated to return
   * anything other than its default.
   */
  public static void setTimeCreated(@NotNull CRecord aRecord, LocalDateTime aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LOCAL_DATE_TIME,
        aValue);
    aRecord.addSlot(SLOT_TIME_CREATED, slot);
  }

  /**
   * The user id goes under key "1", the same key the update user record uses for its user id.
   */
  public static void setUserId(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_USER_ID, slot);
  }
}
