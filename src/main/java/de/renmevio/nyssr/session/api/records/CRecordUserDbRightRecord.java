/*
 * Keeps the fields of a right record in a generic CRecord, with each field stored under a short
 * numeric slot key. create builds an empty record tagged with ID. Each setter wraps its value in a
 * typed slot and adds it under its SLOT_ key, and each getter reads that key back. The class holds
 * no state, so its calls work in any order on any CRecord passed in.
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

public final class CRecordUserDbRightRecord
  implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("a5bdfcf5-db9c-4836-a276-8a8dd3b8417c");
  public static final String NAME = "UserDbRightRecord";
  public static final String DESCRIPTION = "A right record.";
  /**
   * Keys are plain strings, not positions. If a key value changes, records written under the old
   * key are no longer found, and the getter returns the caller's default.
   */
  public static final String SLOT_DESCRIPTION = "10";
  public static final String SLOT_IS_PROTECTED = "11";
  public static final String SLOT_RIGHT_ID = "1";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return  new CRecord(ID);
  }

  public static String getDescription(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
    // Only a missing slot gives aDefault. A slot that is present is returned as stored, even when
    // its value is null.
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static boolean getIsProtected(@NotNull CRecord aRecord, boolean aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_IS_PROTECTED);
    if (null == slot) {
      return aDefault;
    }
    // The cast and unboxing expect the BOOLEAN slot that setIsProtected stores. A slot of another
    // type throws ClassCastException, and a null value throws NullPointerException on unboxing.
    return (Boolean) slot.getValue();
  }

  public static String getRightId(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_RIGHT_ID);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setDescription(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_DESCRIPTION, slot);
  }

  public static void setIsProtected(@NotNull CRecord aRecord, boolean aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(SLOT_IS_PROTECTED, slot);
  }

  public static void setRightId(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_RIGHT_ID, slot);
  }
}
