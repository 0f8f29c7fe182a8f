/*
 * Typed accessors for the slots of the OpenDialog record, whose record type is given by ID. create
 * builds an empty record of that type. Each setter wraps its value in a slot of a fixed common
 * slot type and adds it under a numeric-string key. Each getter reads the slot under that key and
 * casts its value, returning the caller's default only when the slot is absent. CUtilDialogHelper
 * uses the setters on the sending side and the getters on the receiving side.
 */
package de.renmevio.nyssr.remoteskin.server.dialog.records;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

// AUTO-GENERATED: DO NOT MODIFY MANUALLY
public final class CRecordOpenDialog implements IGeneratedRecord {
  /**
   * Every record made by create carries this id as its type.
   */
  public static final IId ID = CIdFactory.fromObject("041b8aa7-4457-459a-8a82-00f6b3bbea0d");
  public static final String NAME = "OpenDialog";
  public static final String DESCRIPTION = "Open a dialog.";
  /**
   * Each getter and setter pair shares one of these keys, and no two keys have the same value, so
   * a value is always read from the slot its own setter wrote.
   */
  public static final String SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES = "1270006";
  public static final String SLOT_CLIENT_CONTEXT_ADDRESS = "1270003";
  public static final String SLOT_CLIENT_CONTEXT_ID = "1270002";
  public static final String SLOT_PARENT_WIDGET_ID = "1270005";
  public static final String SLOT_PLATFORM_TYPE = "1270004";
  public static final String SLOT_ROUTING_HINT = "1270007";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create(){
    return new CRecord(CRecordOpenDialog.ID);
  }

  public static CTargetAddress getAddressForDisplayingMessages(@NotNull final CRecord aRecord, final CTargetAddress aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES);
    // The default covers only a missing slot; a slot that exists but holds null is returned as
    // null.
    if (null == slot){
      return aDefault;
    }

    // The cast expects the TARGET_ADDRESS value written by setAddressForDisplayingMessages; a slot
    // of another value type under this key throws ClassCastException here.
    return (CTargetAddress) slot.getValue();
  }

  public static CTargetAddress getClientContextAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ADDRESS);
    if (null == slot){
      return aDefault;
    }

    return (CTargetAddress) slot.getValue();
  }

  /**
   * The id is typed as the IId interface, so any id implementation stored under this key passes
   * the cast.
   */
  public static IId getClientContextId(@NotNull final CRecord aRecord, final IId aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ID);
    if (null == slot){
      return aDefault;
    }

    return (IId) slot.getValue();
  }

  public static CWidgetId getParentWidgetId(@NotNull final CRecord aRecord, final CWidgetId aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_ID);
    if (null == slot){
      return aDefault;
    }

    return (CWidgetId) slot.getValue();
  }

  public static String getPlatformType(@NotNull final CRecord aRecord, final String aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_PLATFORM_TYPE);
    if (null == slot){
      return aDefault;
    }

    return (String) slot.getValue();
  }

  /**
   * CUtilDialogHelper passes null as the default here and treats a null result as no hint.
   */
  public static CNodeId getRoutingHint(@NotNull final CRecord aRecord, final CNodeId aDefault){
    final ISlot slot = aRecord.getSlot(SLOT_ROUTING_HINT);
    if (null == slot){
      return aDefault;
    }

    return (CNodeId) slot.getValue();
  }

  /**
   * CUtilDialogHelper never writes this slot, so records it builds return the caller's default
   * from the matching getter.
   */
  public static void setAddressForDisplayingMessages(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
    aRecord.addSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES, slot);
  }

  /**
   * enrichOpenDialogRecord writes this slot first; convertRecordToDto later uses its node address
   * as the key for the routing hint.
   */
  public static void setClientContextAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
    aRecord.addSlot(SLOT_CLIENT_CONTEXT_ADDRESS, slot);
  }

  public static void setClientContextId(@NotNull final CRecord aRecord, final IId aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(SLOT_CLIENT_CONTEXT_ID, slot);
  }

  public static void setParentWidgetId(@NotNull final CRecord aRecord, final CWidgetId aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.WIDGET_ID, aValue);
    aRecord.addSlot(SLOT_PARENT_WIDGET_ID, slot);
  }

  public static void setPlatformType(@NotNull final CRecord aRecord, final String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PLATFORM_TYPE, slot);
  }

  /**
   * The node id stored here is the bridge node taken from the routing hint registry, and
   * enrichOpenDialogRecord writes it only when that registry exists.
   */
  public static void setRoutingHint(@NotNull final CRecord aRecord, final CNodeId aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ID, aValue);
    aRecord.addSlot(SLOT_ROUTING_HINT, slot);
  }
}
