/*
 * Defines a record type with three fields, each under its own string key: a selector string, a
 * single class string and an array of class strings. create() makes an empty CRecord tagged with
 * ID. Each setter wraps a value in a typed slot and adds it under its key. Each getter reads that
 * key back, returning the caller's default when no slot exists and otherwise casting the stored
 * value. Setter and getter must agree on slot type, because a mismatch shows up only as a
 * ClassCastException on read.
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

public final class CRecordWebAddClassesToElement implements IGeneratedRecord {

  /**
   * Built once at class load from a fixed string, and every record from create() carries it.
   */
  public static final IId ID = CIdFactory.fromObject("03e06095-b433-4411-b7e8-ee796265bd08");

  public static final String NAME = "WebAddClassesToElement";

  public static final String DESCRIPTION = "Add classes to an HTML element.";

  /**
   * Keys are strings rather than positions: selector is "1", class "2" and classes "3".
   */
  public static final String SLOT_CLASS = "2";

  public static final String SLOT_CLASSES = "3";

  public static final String SLOT_SELECTOR = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * Returns aDefault only when the slot is absent; a present slot holding null yields null, not
   * the default.
   */
  public static String getClass(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_CLASS);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String[] getClasses(@NotNull CRecord aRecord, String[] aDefault) {
    var slot = aRecord.getSlot(SLOT_CLASSES);
    if (slot == null) {
      return aDefault;
    }
    // The cast holds when the slot was filled through setClasses, which builds a STRING_ARRAY
    // slot.
    return (String[]) slot.getValue();
  }

  public static String getSelector(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_SELECTOR);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setClass(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_CLASS, slot);
  }

  public static void setClasses(@NotNull CRecord aRecord, String[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_CLASSES, slot);
  }

  public static void setSelector(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_SELECTOR, slot);
  }
}
