/*
 * Defines a stylesheet record that holds an id under key "1" and the sheet's content under key
 * "2", both as strings. create() yields an empty CRecord marked with ID. setId and setContent wrap
 * their argument in a STRING slot and add it under its key. getId and getContent read the same
 * keys back, returning the supplied default when no slot is present.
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

public final class CRecordWebAddStyleSheet implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("ae327d0d-989e-4431-a8ea-285d437c254f");

  public static final String NAME = "WebAddStyleSheet";

  public static final String DESCRIPTION = "Add a stylesheet.";

  /**
   * Content uses key "2" and id uses key "1", the same assignment CRecordWebAddScript uses for
   * these two fields.
   */
  public static final String SLOT_CONTENT = "2";

  public static final String SLOT_ID = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * Returns the stored value cast to String; only an absent slot gives aDefault.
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

  public static void setContent(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_CONTENT, slot);
  }

  public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ID, slot);
  }
}
