/*
 * Defines the request record for choosing a node: a fixed ID, name and description, plus four
 * slots keyed by short numeric strings, each with a typed getter and setter. A caller builds the
 * record with create and fills slots with the setters. A receiver reads them back with the
 * getters, which return the caller's default when a slot is absent. Each setter wraps its value in
 * a slot of the matching common slot type, so a getter's cast matches whatever the paired setter
 * stored.
 */
package de.renmevio.nyssr.network.nodechooserdlg.records;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNetworkChooseNode implements IGeneratedRecord {

  /**
   * Fixed identifier that create stamps on every new record; receivers compare incoming record IDs
   * against it.
   */
  public static final IId ID = CIdFactory.fromObject( "ad3de13b-e2cc-4890-877c-b40b75d4111c" );
  public static final String NAME = "NetworkChooseNode";
  public static final String DESCRIPTION = "Choose a node. This service will be "
    + "observed if the Connection PlugIn is installed. It presents a Dialog box where the "
    + "user can choose a connected node.";
  /**
   * Slot keys are strings, not positions, so writers and readers meet on the same slot only by
   * using these constants.
   */
  public static final String SLOT_MODAL = "3";
  public static final String SLOT_NODE = "10";
  public static final String SLOT_PARENT_WINDOW = "1";
  public static final String SLOT_TITLE = "2";
  public static final String[] NAMESPACES = { "SYSTEM" };
  public static final boolean IS_NANO_SERVICE = true;

  @NotNull
  public static CRecord create() {
    // The new record has no slots yet, so every getter returns its default until the matching
    // setter has run.
    CRecord result = new CRecord( ID );
    return result;
  }

  // ////////////////////////////////////////// SLOT Helper Methods

  public static boolean getModal(@NotNull CRecord aRecord, boolean aDefault) {
    ISlot slot = aRecord.getSlot( SLOT_MODAL );
    if ( slot == null ) {
      return aDefault;
    }
    boolean result;
    // The stored Boolean from setModal's BOOLEAN slot is cast and unboxed into the primitive
    // result.
    result = (Boolean) slot.getValue();
    return result;
  }

  public static CNodeAddress getNode(@NotNull CRecord aRecord, CNodeAddress aDefault) {
    ISlot slot = aRecord.getSlot( SLOT_NODE );
    if ( slot == null ) {
      return aDefault;
    }
    CNodeAddress result;
    result = (CNodeAddress) slot.getValue();
    return result;
  }

  public static Object getParentWindow(@NotNull CRecord aRecord, Object aDefault) {
    ISlot slot = aRecord.getSlot( SLOT_PARENT_WINDOW );
    if ( slot == null ) {
      return aDefault;
    }
    Object result;
    // The parent window is kept as a plain object with no cast, so the reader must know which
    // window type the writer stored.
    result = slot.getValue();
    return result;
  }

  public static String getTitle(@NotNull CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot( SLOT_TITLE );
    if ( slot == null ) {
      return aDefault;
    }
    String result;
    result = (String) slot.getValue();
    return result;
  }

  public static void setModal(@NotNull CRecord aRecord, boolean aValue) throws CException {
    // The primitive flag is autoboxed into a Boolean before it goes into the BOOLEAN slot that
    // getModal casts back.
    ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.BOOLEAN, aValue );
    aRecord.addSlot( SLOT_MODAL, slot );
  }

  public static void setNode(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ADDRESS, aValue );
    aRecord.addSlot( SLOT_NODE, slot );
  }

  public static void setParentWindow(@NotNull CRecord aRecord, Object aValue) throws CException {
    // The OBJECT slot type accepts any value, matching the untyped getter.
    ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.OBJECT, aValue );
    aRecord.addSlot( SLOT_PARENT_WINDOW, slot );
  }

  public static void setTitle(@NotNull CRecord aRecord, String aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
    aRecord.addSlot( SLOT_TITLE, slot );
  }
}
