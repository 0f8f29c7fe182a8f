/*
 * Defines a record type by a fixed id, a name and two slot names: "rights" as a string array and
 * "userId" as a string. Static helpers create an empty record with that id and read or write
 * either slot. Readers return the caller's default when the slot is absent, and writers wrap the
 * value in a slot of the matching type and add it under the slot name.
 */
package de.renmevio.nyssr.login.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordSessionValidate implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("deb4b364-0890-4380-8c36-a142fcb29034");
  public static final String NAME = "SessionValidate";
  public static final String DESCRIPTION = "Validate a token.";
  public static final String SLOT_RIGHTS = "rights";
  public static final String SLOT_USER_ID = "userId";
  /**
   * The array is empty, so CEnvelope.forLocalNanoService(Class) and forRemoteNanoService(Class,
   * ...) fail on element 0 for this class and throw CException 29.
   */
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(CRecordSessionValidate.ID);
  }

  /**
   * Only a missing slot yields aDefault; a slot that is present returns its stored value even when
   * that value is null.
   */
  public static String[] getRights(@NotNull CRecord aRecord, String[] aDefault) {
    ISlot slot = aRecord.getSlot(CRecordSessionValidate.SLOT_RIGHTS);
    if (slot == null) {
      return aDefault;
    }
    return slot.getValue();
  }

  public static String getUserId(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(CRecordSessionValidate.SLOT_USER_ID);
    if (slot == null) {
      return aDefault;
    }
    return slot.getValue();
  }

  /**
   * Builds a STRING_ARRAY slot from aValue and adds it under "rights"; errors from slot creation
   * or adding surface as CException.
   */
  public static void setRights(@NotNull CRecord aRecord, String[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(CRecordSessionValidate.SLOT_RIGHTS, slot);
  }

  public static void setUserId(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(CRecordSessionValidate.SLOT_USER_ID, slot);
  }
}
