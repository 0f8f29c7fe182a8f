/*
 * Defines the "OpenDialog" record: create() makes an empty CRecord tagged with the fixed ID, and
 * static get/set pairs read and write seven typed slots, each under its own numeric string key.
 * The class holds no state beyond constants, so everything lives in the CRecord passed in. Each
 * setter wraps its value with CSlotFactoryHelper using a slot type that matches the cast in the
 * paired getter. Each getter returns the caller's default when no slot exists under the key, and
 * otherwise casts the stored value.
 */
package de.renmevio.nyssr.remoteskin.server.dialog.records;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordOpenDialog implements de.renmevio.nyssr.record.IGeneratedRecord {
  
  /**
   * Type identifier of this record; create() stamps it on every new CRecord, so receivers can tell
   * an OpenDialog record from others.
   */
  public final static de.renmevio.nyssr.id.IId ID = de.renmevio.nyssr.impl.id.CIdFactory.fromObject("041b8aa7-4457-459a-8a82-00f6b3bbea0d");
  public final static String NAME = "OpenDialog";
  public final static String DESCRIPTION = "Open a dialog.";
  /**
   * Slot keys are digit strings rather than field names; a getter and its setter must use the same
   * key or the value will not be found.
   */
  public final static String SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES = "1270006";
  public final static String SLOT_CLIENT_CONTEXT_ADDRESS = "1270003";
  public final static String SLOT_CLIENT_CONTEXT_ID = "1270002";
  public final static String SLOT_PARENT_WIDGET_ID = "1270005";
  public final static String SLOT_PLATFORM_TYPE = "1270004";
  public final static String SLOT_ROUTING_HINT = "1270007";
  public final static String SLOT_SESSION_TOKEN = "1270001";
  /**
   * Empty array: this record declares no namespaces.
   */
  public final static String[] NAMESPACES = new String[0];
  public final static boolean IS_NANO_SERVICE = false;
  
  // Factory Methods
  @NotNull
  public static CRecord create() {
    // Returns a record with no slots; every getter on it yields its default until the matching
    // setter has run.
    return new CRecord(ID);
  }
  
  // Aggregate Methods
  public static CTargetAddress getAddressForDisplayingMessages(@NotNull CRecord aRecord, CTargetAddress aDefault) {
    // Example: on a fresh record from create(), passing a default X returns X, because getSlot
    // finds nothing under the key.
    ISlot slot = aRecord.getSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES);
    // The default applies only when no slot is stored at all; a stored slot's value is returned as
    // is.
    if(slot == null) { return aDefault; }
    // The cast assumes the slot was written by setAddressForDisplayingMessages; a value of another
    // type under this key throws ClassCastException.
    return (CTargetAddress) slot.getValue();
  }
  public static CTargetAddress getClientContextAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ADDRESS);
    if(slot == null) { return aDefault; }
    return (CTargetAddress) slot.getValue();
  }
  public static IId getClientContextId(@NotNull CRecord aRecord, IId aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ID);
    if(slot == null) { return aDefault; }
    return (IId) slot.getValue();
  }
  public static CWidgetId getParentWidgetId(@NotNull CRecord aRecord, CWidgetId aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_ID);
    if(slot == null) { return aDefault; }
    return (CWidgetId) slot.getValue();
  }
  public static String getPlatformType(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_PLATFORM_TYPE);
    if(slot == null) { return aDefault; }
    return (String) slot.getValue();
  }
  public static CNodeId getRoutingHint(@NotNull CRecord aRecord, CNodeId aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_ROUTING_HINT);
    if(slot == null) { return aDefault; }
    return (CNodeId) slot.getValue();
  }
  public static String getSessionToken(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_SESSION_TOKEN);
    if(slot == null) { return aDefault; }
    return (String) slot.getValue();
  }
  public static void setAddressForDisplayingMessages(@NotNull CRecord aRecord, CTargetAddress aValue)
      throws CException {
    // TARGET_ADDRESS matches the CTargetAddress cast in getAddressForDisplayingMessages; a
    // mismatched slot type would break the getter.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
    aRecord.addSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES, slot);
  }
  public static void setClientContextAddress(@NotNull CRecord aRecord, CTargetAddress aValue)
      throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
    aRecord.addSlot(SLOT_CLIENT_CONTEXT_ADDRESS, slot);
  }
  public static void setClientContextId(@NotNull CRecord aRecord, IId aValue)
      throws CException {
    // The ID slot type pairs with the IId cast in getClientContextId.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(SLOT_CLIENT_CONTEXT_ID, slot);
  }
  public static void setParentWidgetId(@NotNull CRecord aRecord, CWidgetId aValue)
      throws CException {
    // WIDGET_ID pairs with the CWidgetId cast in getParentWidgetId.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.WIDGET_ID, aValue);
    aRecord.addSlot(SLOT_PARENT_WIDGET_ID, slot);
  }
  public static void setPlatformType(@NotNull CRecord aRecord, String aValue)
      throws CException {
    // Platform type and session token both use STRING slots but live under different keys, so they
    // do not collide.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PLATFORM_TYPE, slot);
  }
  public static void setRoutingHint(@NotNull CRecord aRecord, CNodeId aValue)
      throws CException {
    // NODE_ID pairs with the CNodeId cast in getRoutingHint.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ID, aValue);
    aRecord.addSlot(SLOT_ROUTING_HINT, slot);
  }
  public static void setSessionToken(@NotNull CRecord aRecord, String aValue)
      throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_SESSION_TOKEN, slot);
  }
  
}
