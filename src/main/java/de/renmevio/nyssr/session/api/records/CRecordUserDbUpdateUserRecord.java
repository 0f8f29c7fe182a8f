/*
 * Keeps the fields of an update request for a user in a generic CRecord: user id, real name, email
 * and picture, all held as strings. create tags a new record with ID. Each setter wraps its value
 * in a STRING slot under a numeric key, and the getter for that field reads the same key back,
 * falling back to the caller's default when the slot is absent. Unlike the full user record, this
 * type has no password, creator or creation time slots.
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

import org.jetbrains.annotations.NotNull;

public final class CRecordUserDbUpdateUserRecord implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("342cea5a-bd26-47a6-9925-8fb51dabe66a");
  public static final String NAME = "UserDbUpdateUserRecord";
  public static final String DESCRIPTION = "Update user data.";
  /**
   * These keys match the email, picture, real name and user id keys of the user record, but only
   * because both types use the same values.
   */
  public static final String SLOT_EMAIL = "3";
  public static final String SLOT_PICTURE = "4";
  public static final String SLOT_REAL_NAME = "2";
  public static final String SLOT_USER_ID = "1";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return  new CRecord(ID);
  }

  public static String getEmail(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_EMAIL);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getPicture(@NotNull CRecord aRecord, String aDefault) {
    // The picture is kept as an ordinary string slot, and nothing here checks or converts its
    // content.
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

  public static String getUserId(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_USER_ID);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * Each setter only adds a slot for its own key, so a caller can set a subset of the fields.
   * Fields left unset then return the default from their getter.
   */
  public static void setEmail(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_EMAIL, slot);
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

  public static void setUserId(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_USER_ID, slot);
  }
}
