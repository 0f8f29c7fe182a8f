/*
 * Keeps the two fields of an update request for a role in a generic CRecord: the role id and a new
 * description. create tags a new record with ID. The setters store STRING slots under the SLOT_
 * keys, and the getters return the slot value or the caller's default when the key is missing. The
 * class holds no state.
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

public final class CRecordUserDbUpdateRoleRecord
  implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("5ee05db9-792e-4db7-b860-2f465cf520a0");
  public static final String NAME = "UserDbUpdateRoleRecord";
  public static final String DESCRIPTION = "Update role data.";
  /**
   * Key "2" for description differs from the "10" used in the role record, so these keys only make
   * sense within this record type.
   */
  public static final String SLOT_DESCRIPTION = "2";
  public static final String SLOT_ROLE_ID = "1";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return  new CRecord(ID);
  }

  public static String getDescription(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
    if (null == slot) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static String getRoleId(@NotNull CRecord aRecord, String aDefault) {
    // The cast expects the STRING slot that setRoleId writes. A slot of another type under key "1"
    // throws ClassCastException.
    ISlot slot = aRecord.getSlot(SLOT_ROLE_ID);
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

  public static void setRoleId(@NotNull CRecord aRecord, String aValue)
    throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ROLE_ID, slot);
  }
}
