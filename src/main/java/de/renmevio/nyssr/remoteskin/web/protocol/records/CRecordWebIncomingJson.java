/*
 * Defines a record that carries text received from the browser together with an id, both stored as
 * string slots. create() returns an empty CRecord tagged with ID. setJson and setId wrap a value
 * in a STRING slot and add it under its key. getJson and getId read those keys back, returning the
 * caller's default when a slot is missing. The setters are independent, so a record can hold the
 * text without the id or the reverse.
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

/**
 * Carries one JSON text under key "1" and the id it names under key "2". The text is held as a
 * plain string and is not parsed here.
 */
public final class CRecordWebIncomingJson implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("770e679c-26c9-4548-ba41-a5e18759b9b7");

  public static final String NAME = "WebIncomingJson";

  public static final String DESCRIPTION = "A json text from the browser.";

  public static final String SLOT_JSON = "1";

  public static final String SLOT_ID = "2";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static String getJson(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_JSON);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  /**
   * The id uses key "2" here, whereas CRecordWebAddScript, CRecordWebAddStyleSheet and
   * CRecordWebListenOnClick1 keep their id under "1".
   */
  public static String getId(@NotNull CRecord aRecord, String aDefault) {
    var slot = aRecord.getSlot(SLOT_ID);
    if (slot == null) {
      return aDefault;
    }
    return (String) slot.getValue();
  }

  public static void setId(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_ID, slot);
  }

  public static void setJson(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_JSON, slot);
  }
}
