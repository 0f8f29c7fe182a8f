/*
 * Static accessors for the PlugIn record, which stores a path, name, start time, class, loaded
 * flag, error code and error message as seven slots. create returns an empty CRecord with ID. Each
 * getter returns the caller's default when its slot is missing and otherwise casts the slot value.
 * Each setter wraps the value in a slot of the matching CCommonSlotType and stores it with
 * addSlot, replacing any previous slot under that key. Getter casts and setter slot types must
 * stay paired: STRING with String, INT with int, LONG with long and BOOLEAN with boolean.
 */
package de.renmevio.nyssr.plugin.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordPlugIn implements IGeneratedRecord
{
  public static final IId ID = CIdFactory.fromObject("a36c4e5e-c717-47fe-a07d-23e1d4e9136e");
  public static final String NAME = "PlugIn";
  public static final String DESCRIPTION = "PlugIn data.";
  /**
   * The constants are listed alphabetically, not by key: the keys run from "1" for the path to "7"
   * for the error message, so a new slot needs a key not yet used here.
   */
  public static final String SLOT_CLASS = "4";
  public static final String SLOT_ERROR_CODE = "6";
  public static final String SLOT_ERROR_MESSAGE = "7";
  public static final String SLOT_LOADED = "5";
  public static final String SLOT_NAME = "2";
  public static final String SLOT_PATH = "1";
  public static final String SLOT_START_TIME = "3";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }

  /**
   * Being static and taking a CRecord, this is an overload and does not hide Object.getClass(); a
   * call with no arguments still reaches the inherited method.
   */
  public static String getClass(@NotNull CRecord aRecord, String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_CLASS);
    if (slot == null)
      return aDefault;
    return (String) slot.getValue();
  }

  public static int getErrorCode(@NotNull CRecord aRecord, int aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_ERROR_CODE);
    if (slot == null)
      return aDefault;
    // Unboxing requires an Integer in the slot, which setErrorCode provides by creating an INT
    // slot. A slot of another type stored directly through CRecord.addSlot would throw
    // ClassCastException here.
    return (int) slot.getValue();
  }

  public static String getErrorMessage(@NotNull CRecord aRecord, String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_ERROR_MESSAGE);
    if (slot == null)
      return aDefault;
    return (String) slot.getValue();
  }

  /**
   * aDefault is used only when the slot is absent; a present slot holding false yields false
   * whatever the default is.
   */
  public static boolean getLoaded(@NotNull CRecord aRecord, boolean aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_LOADED);
    if (slot == null)
      return aDefault;
    return (boolean) slot.getValue();
  }

  public static String getName(@NotNull CRecord aRecord, String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_NAME);
    if (slot == null)
      return aDefault;
    return (String) slot.getValue();
  }

  public static String getPath(@NotNull CRecord aRecord, String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_PATH);
    if (slot == null)
      return aDefault;
    return (String) slot.getValue();
  }

  public static long getStartTime(@NotNull CRecord aRecord, long aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_START_TIME);
    if (slot == null)
      return aDefault;
    // Example: after setStartTime(r, 1500L), getStartTime(r, 0L) returns 1500; the value comes
    // back exactly as stored, with no unit conversion.
    return (long) slot.getValue();
  }

  /**
   * Named to pair with getClass; the value is kept as a plain STRING slot, not as a Class object.
   */
  public static void setClass(@NotNull CRecord aRecord, String aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_CLASS, slot);
  }

  public static void setErrorCode(@NotNull CRecord aRecord, int aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
    aRecord.addSlot(SLOT_ERROR_CODE, slot);
  }

  public static void setErrorMessage(@NotNull CRecord aRecord, String aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ERROR_MESSAGE, slot);
  }

  public static void setLoaded(@NotNull CRecord aRecord, boolean aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(SLOT_LOADED, slot);
  }

  public static void setName(@NotNull CRecord aRecord, String aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_NAME, slot);
  }

  public static void setPath(@NotNull CRecord aRecord, String aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PATH, slot);
  }

  /**
   * A LONG slot is used so the full 64-bit value round-trips through getStartTime.
   */
  public static void setStartTime(@NotNull CRecord aRecord, long aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
    aRecord.addSlot(SLOT_START_TIME, slot);
  }

}
