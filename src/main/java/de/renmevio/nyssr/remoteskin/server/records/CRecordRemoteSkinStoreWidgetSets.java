/*
 * Typed slot accessors for the RemoteSkinStoreWidgetSets record, which can hold one widget set as
 * a String under key "ws", several as a String array under key "wsArr", or both. create makes an
 * empty record of type ID. Setters wrap values in STRING or STRING_ARRAY slots, and getters cast
 * them back, returning the default only when the slot is absent.
 */
package de.renmevio.nyssr.remoteskin.server.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

// AUTO-GENERATED: DO NOT MODIFY MANUALLY
public final class CRecordRemoteSkinStoreWidgetSets implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("de3fa118-540e-40d7-a7e9-48aa25773129");
  public static final String NAME = "RemoteSkinStoreWidgetSets";
  public static final String DESCRIPTION = "Store a widget set at client side. Receiver: RemoteSkinClientContext";
  /**
   * The single and array forms are independent slots: setting one does not clear or fill the
   * other, so a reader that checks only one form misses a value stored in the other.
   */
  public static final String SLOT_WIDGET_SET = "ws";
  public static final String SLOT_WIDGET_SETS = "wsArr";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create(){
    return new CRecord(CRecordRemoteSkinStoreWidgetSets.ID);
  }

  public static String getWidgetSet(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_WIDGET_SET);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  /**
   * A slot that exists but holds null yields null here rather than aDefault.
   */
  public static String[] getWidgetSets(@NotNull final CRecord aRecord, final String[] aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_WIDGET_SETS);
    if (null == slot){
      return aDefault;
    }

    return (String[]) slot.getValue();
  }

  public static void setWidgetSet(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_WIDGET_SET, slot);
  }

  /**
   * A STRING_ARRAY slot, which matches the String[] cast in getWidgetSets.
   */
  public static void setWidgetSets(@NotNull final CRecord aRecord, final String[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_WIDGET_SETS, slot);
  }
}
