/*
 * Keeps the fields of a role record in a generic CRecord, under numeric slot keys. create tags a
 * new record with ID. Each setter builds a slot of the matching CCommonSlotType and adds it under
 * its key, and the getter for that field reads the same key back. A getter returns the caller's
 * default when the slot is absent. Nothing here checks that the record passed in was made by
 * create, so any CRecord is accepted.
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

public final class CRecordUserDbRoleRecord
  implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("38ce13f3-1bfb-410b-b2c1-2342113f4052");
  public static final String NAME = "UserDbRoleRecord";
  public static final String DESCRIPTION = "A role record.";
  /**
   * These keys belong to this record type only. Slots 2 to 9 have no accessor here, and
   * description and isProtected use the same keys, "10" and "11", as in the right record.
   */
  public static final String SLOT_CREATED_BY = "12";
  public static final String SLOT_DESCRIPTION = "10";
  public static final String SLOT_IS_PROTECTED = "11";
  public static final String SLOT_ROLE_ID = "1";
  public static final String SLOT_TIME_CREATED = "13";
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

  public static String getDescription(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * aDefault applies only when the slot is missing. A stored false is returned as false. The
   * unboxing throws NullPointerException if the slot holds a null value.
   */
  public static boolean getIsProtected(@NotNull CRecord aRecord, boolean aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_IS_PROTECTED);
    if (null == slot) {
      return aDefault;
    }
    return (Boolean) slot.getValue();
  }

  public static String getRoleId(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_ROLE_ID);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static LocalDateTime getTimeCreated(@NotNull CRecord aRecord,
    LocalDateTime aDefault) {
    // create does not fill in a creation time, so a record that was never passed to setTimeCreated
    // returns aDefault here.
    ISlot slot = aRecord.getSlot(SLOT_TIME_CREATED);
    if (null == slot) {
      return aDefault;
    }
    return (LocalDateTime) slot.getValue();
  }

  public static void setCreatedBy(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_CREATED_BY, slot);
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

  public static void setRoleId(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ROLE_ID, slot);
  }

  /**
   * The slot is typed LOCAL_DATE_TIME, which matches the cast in getTimeCreated. Storing the time
   * as a string here would make that cast fail.
   */
  public static void setTimeCreated(@NotNull CRecord aRecord, LocalDateTime aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LOCAL_DATE_TIME,
        aValue);
    aRecord.addSlot(SLOT_TIME_CREATED, slot);
  }
}
