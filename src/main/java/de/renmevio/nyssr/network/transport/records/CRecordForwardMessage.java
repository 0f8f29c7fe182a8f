package de.renmevio.nyssr.network.transport.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a whole CMessage in a single slot so it can be sent on to its target. The record holds
 * nothing besides that message.
 */
public final class CRecordForwardMessage implements IGeneratedRecord {

  /**
   * <p>
   * Send the message to the target.
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject( "f8e8b3cd-cc1c-4287-89f4-91698ed4c794" );

  /** Human readable name of the record. */
  public static final String NAME = "ForwardMessage";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "Send the message.";

  /**
   * <p>
   * Slot id: Message.
   * </p>
   */
  public static final String SLOT_MESSAGE = "1";

  public static final String[] NAMESPACES = {"SYSTEM"};

  public static final boolean IS_NANO_SERVICE = true;

  /**
   * Returns an initialized instance.
   * @return Returns an initialized instance.
   */
  public static @NotNull CRecord create() {
    return new CRecord( ID );
  }

  /**
   * <p>
   * Message
   * </p>
   *
   * @param aRecord This record.
   * @return Returns Message.
   */
  public static CMessage getMessage( final @NotNull CRecord aRecord, final CMessage aDefault ) {
    // aDefault is returned only when the slot is missing. A present slot of another type fails at
    // the cast with ClassCastException.
    final ISlot lSlot = aRecord.getSlot( SLOT_MESSAGE );
    if ( lSlot == null )
      return aDefault;
    return (CMessage)lSlot.getValue();
  }

  /**
   * <p>
   * Message
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setMessage( final @NotNull CRecord aRecord, final CMessage aValue ) throws CException {
    // The MESSAGE slot type must match the CMessage cast in getMessage; changing one without the
    // other makes reads fail.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.MESSAGE, aValue );
    aRecord.addSlot( SLOT_MESSAGE, lSlot );
  }

}
