/*
 * Defines a script record with four string fields: an id, inline content, a source reference and
 * an onLoad value. create() returns an empty CRecord tagged with ID. Each setter wraps its
 * argument in a STRING slot and adds it under the matching key. Each getter looks up that key and
 * returns either the stored value or the caller's default. Nothing here checks which fields are
 * present, so for example content and src may both be set on one record.
 */
package de.renmevio.nyssr.remoteskin.web.protocol.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordWebAddScript implements IGeneratedRecord {

  /**
   * Fixed identity assigned to every record made by create().
   */
  public static final IId ID = CIdFactory.fromObject("ebbe16ee-3f96-4068-ae8f-17cfd63f7c63");

  public static final String NAME = "WebAddScript";

  public static final String DESCRIPTION = "Add a script.";

  /**
   * Keys do not follow declaration order: id is "1", content "2", src "3" and onLoad "4".
   */
  public static final String SLOT_CONTENT = "2";

  public static final String SLOT_ID = "1";

  public static final String SLOT_SRC = "3";

  public static final String SLOT_ON_LOAD = "4";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * Returns aDefault only when no slot exists under key "2"; an empty string stored there is
   * returned as is.
   */
  public static String getContent(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_CONTENT);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getId(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_ID);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getSrc(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_SRC);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * Same lookup as the other getters, keyed on "4"; a slot of non-String type would fail the cast
   * with ClassCastException.
   */
  public static String getOnLoad(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_ON_LOAD);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * Adds under key "4"; no check ties onLoad to src, so it can be set on a record that carries
   * only inline content.
   */
  public static void setOnLoad(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ON_LOAD, slot);
  }

  /**
   * The setters build STRING slots, which the String casts in the getters rely on. A
   * CException from slot creation leaves the record untouched.
   */
  public static void setContent(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_CONTENT, slot);
  }

  public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ID, slot);
  }

  public static void setSrc(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_SRC, slot);
  }
}
