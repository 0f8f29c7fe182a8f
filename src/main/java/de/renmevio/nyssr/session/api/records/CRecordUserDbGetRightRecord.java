/*
 * Gives typed, static access to a generic CRecord that is tagged with a fixed ID and carries three
 * string slots: description, right id and session token. create() builds an empty record with that
 * ID. Each setter wraps its value in a STRING slot and adds it under that field's key. Each getter
 * reads back the slot under the same key, or returns the caller's default when the slot is absent.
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

/* Get a right record. */
public final class CRecordUserDbGetRightRecord implements IGeneratedRecord {
  /**
   * The record's identity, parsed once at class load; create() stamps it on every new record.
   */
  public static final IId ID = CIdFactory.fromObject("109e5fb5-6a8b-44c9-b706-b59779f09d27");
  public static final String NAME = "UserDbGetRightRecord";
  public static final String DESCRIPTION = "Get a right record.";
  /**
   * Slot keys are used as given; each getter and setter pair must share one key, so changing a key
   * orphans data already stored under the old one.
   */
  public static final String SLOT_DESCRIPTION = "3"; /* Type=String */
  public static final String SLOT_RIGHT_ID = "2"; /* Type=String */
  public static final String SLOT_SESSION_TOKEN = "SessionToken"; /* Type=String */
  public static final String[] NAMESPACES = {};
  public static final boolean IS_NANO_SERVICE = false;


  public static @NotNull CRecord create() {
    return new CRecord(ID);
  }


  public static String getDescription(final @NotNull CRecord aRecord, final String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
    // A missing slot is not an error; e.g. getDescription(create(), "none") returns "none".
    if(null == slot) return aDefault;
    // The cast throws ClassCastException if something else stored a non-String under this key.
    return (String)slot.getValue();
  }


  public static String getRightId(final @NotNull CRecord aRecord, final String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_RIGHT_ID);
    if(null == slot) return aDefault;
    return (String)slot.getValue();
  }


  public static String getSessionToken(final @NotNull CRecord aRecord, final String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_SESSION_TOKEN);
    if(null == slot) return aDefault;
    return (String)slot.getValue();
  }


  public static void setDescription(final @NotNull CRecord aRecord, final String aValue) throws CException {
    // Any CException from building the slot propagates before the record is touched.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_DESCRIPTION, slot);
  }


  public static void setRightId(final @NotNull CRecord aRecord, final String aValue) throws CException {
    // Uses the same STRING slot type that getRightId casts back to.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_RIGHT_ID, slot);
  }


  public static void setSessionToken(final @NotNull CRecord aRecord, final String aValue) throws CException {
    // Same pattern as the other setters: the value is wrapped as STRING, then added under the
    // session token key.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_SESSION_TOKEN, slot);
  }


}
