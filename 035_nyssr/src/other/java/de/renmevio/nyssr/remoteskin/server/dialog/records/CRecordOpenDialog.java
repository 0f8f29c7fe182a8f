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

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Open a dialog.
 *
 * <pre>
 *  Record: OpenDialog ( '041b8aa7-4457-459a-8a82-00f6b3bbea0d' )
 * 	Slot: Session Token ( '1270001' ) [ UUID ]
 * 		Token that identifies the Dialog Session.
 * 	Slot: Client Context ID ( '1270002' ) [ ID ]
 * 		ID of the Client Context.
 * 	Slot: Client Context Address ( '1270003' ) [ TargetAddress ]
 * 		Address of the Client Context.
 * 	Slot: Platform Type ( '1270004' ) [ String ]
 * 		Type of the Platform that runs for the Client Context
 * 	Slot: Parent Widget ID ( '1270005' ) [ WidgetID ]
 * 		Parent that can be used to write data to.
 * 	Slot: Address for displaying Messages ( '1270006' ) [ TargetAddress ]
 * 		Additional  address, if there is a service that is responsible for displaying messages.
 * 	Slot: Routing Hint ( '1270007' ) [ NodeId ]
 * 		(Optional) Routing Hint for Bridged Nodes.
 * </pre>
 */
public final class CRecordOpenDialog implements IGeneratedRecord {

  /**
   * Record type id shared by both ends of the exchange. CUtilDialogHelper builds and reads records
   * of this type.
   */
  public static final IId ID = CIdFactory.fromObject("041b8aa7-4457-459a-8a82-00f6b3bbea0d");
  public static final String NAME = "OpenDialog";
  public static final String DESCRIPTION = "Open a dialog.";
  public static final String[] NAMESPACES = {};

  /** Slot Name: 'Address for displaying Messages' */
  public static final String SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES = "1270006";

  /** Slot Name: 'Client Context Address' */
  public static final String SLOT_CLIENT_CONTEXT_ADDRESS = "1270003";

  /** Slot Name: 'Client Context ID' */
  public static final String SLOT_CLIENT_CONTEXT_ID = "1270002";

  /** Slot Name: 'Parent Widget ID' */
  public static final String SLOT_PARENT_WIDGET_ID = "1270005";

  /** Slot Name: 'Platform Type' */
  public static final String SLOT_PLATFORM_TYPE = "1270004";

  /** Slot Name: 'Routing Hint' */
  public static final String SLOT_ROUTING_HINT = "1270007";

  /** Slot Name: 'Session Token' */
  public static final String SLOT_SESSION_TOKEN = "1270001";

  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Create a new Instance of the Record "OpenDialog".
   *
   * @return the created Record.
   */
  public static @NotNull CRecord create() {
    // The new record carries no slots. enrichOpenDialogRecord adds the five required ones and,
    // when a registry exists, the routing hint.
    return new CRecord(ID);
  }

  /**
   * Returns the Address for displaying Messages.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static CTargetAddress getAddressForDisplayingMessages(
      final @NotNull CRecord aRecord, final CTargetAddress aDefault) {
    // CUtilDialogHelper neither writes nor reads this slot, so it is present only if a caller sets
    // it explicitly.
    ISlot slot = aRecord.getSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES);
    if (slot == null) {
      return aDefault;
    }

    // Each getter casts to the type its matching setter stores. If a setter's slot type changes,
    // the cast fails at read time.
    return (CTargetAddress) slot.getValue();
  }

  /**
   * Returns the Client Context Address.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static CTargetAddress getClientContextAddress(
      final @NotNull CRecord aRecord, final CTargetAddress aDefault) {
    // Required by convertRecordToDto. Its node address is also the key under which a received
    // routing hint is registered.
    ISlot slot = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ADDRESS);
    if (slot == null) {
      return aDefault;
    }

    return (CTargetAddress) slot.getValue();
  }

  /**
   * Returns the Client Context ID.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static IId getClientContextId(final @NotNull CRecord aRecord, final IId aDefault) {
    // Required by convertRecordToDto. It is read as the IId interface, as stored with slot type
    // ID.
    ISlot slot = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ID);
    if (slot == null) {
      return aDefault;
    }

    return (IId) slot.getValue();
  }

  /**
   * Returns the Parent Widget ID.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static CWidgetId getParentWidgetId(
      final @NotNull CRecord aRecord, final CWidgetId aDefault) {
    // Required by convertRecordToDto, where it becomes the DTO's parent widget id.
    ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_ID);
    if (slot == null) {
      return aDefault;
    }

    return (CWidgetId) slot.getValue();
  }

  /**
   * Returns the Platform Type.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static String getPlatformType(final @NotNull CRecord aRecord, final String aDefault) {
    // Required by convertRecordToDto. It is passed unchanged into the rebuilt client context.
    ISlot slot = aRecord.getSlot(SLOT_PLATFORM_TYPE);
    if (slot == null) {
      return aDefault;
    }

    return (String) slot.getValue();
  }

  /**
   * Returns the Routing Hint.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static CNodeId getRoutingHint(final @NotNull CRecord aRecord, final CNodeId aDefault) {
    // Optional. A null result means no routing hint is registered on the receiving side.
    ISlot slot = aRecord.getSlot(SLOT_ROUTING_HINT);
    if (slot == null) {
      return aDefault;
    }

    return (CNodeId) slot.getValue();
  }

  /**
   * Returns the Session Token.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static UUID getSessionToken(final @NotNull CRecord aRecord, final UUID aDefault) {
    // Required by convertRecordToDto. This token, not the DTO's random instance id, is what
    // travels in the record.
    ISlot slot = aRecord.getSlot(SLOT_SESSION_TOKEN);
    if (slot == null) {
      return aDefault;
    }

    return (UUID) slot.getValue();
  }

  /**
   * Set the value of the 'Address for displaying Messages' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setAddressForDisplayingMessages(
      final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
    aRecord.addSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES, slot);
  }

  /**
   * Set the value of the 'Client Context Address' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setClientContextAddress(
      final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException {
    // Slot names are the numeric strings, not the labels. Sender and receiver must use the same
    // key.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
    aRecord.addSlot(SLOT_CLIENT_CONTEXT_ADDRESS, slot);
  }

  /**
   * Set the value of the 'Client Context ID' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setClientContextId(final @NotNull CRecord aRecord, final IId aValue)
      throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(SLOT_CLIENT_CONTEXT_ID, slot);
  }

  /**
   * Set the value of the 'Parent Widget ID' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setParentWidgetId(
      final @NotNull CRecord aRecord, final CWidgetId aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.WIDGET_ID, aValue);
    aRecord.addSlot(SLOT_PARENT_WIDGET_ID, slot);
  }

  /**
   * Set the value of the 'Platform Type' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setPlatformType(final @NotNull CRecord aRecord, final String aValue)
      throws CException {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PLATFORM_TYPE, slot);
  }

  /**
   * Set the value of the 'Routing Hint' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setRoutingHint(final @NotNull CRecord aRecord, final CNodeId aValue)
      throws CException {
    // The value written here comes from getBridgeNode in enrichOpenDialogRecord. It is read back
    // by getRoutingHint.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ID, aValue);
    aRecord.addSlot(SLOT_ROUTING_HINT, slot);
  }

  /**
   * Set the value of the 'Session Token' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setSessionToken(final @NotNull CRecord aRecord, final UUID aValue)
      throws CException {
    // The slot type UUID must match the UUID cast in getSessionToken.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_SESSION_TOKEN, slot);
  }
}
