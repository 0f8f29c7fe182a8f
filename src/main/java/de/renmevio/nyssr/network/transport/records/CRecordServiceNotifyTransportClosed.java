package de.renmevio.nyssr.network.transport.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Sent from Transport to ConnectionRegistry when a transport target has closed. The connection id
 * is the only slot and tells which connection ended.
 */
public final class CRecordServiceNotifyTransportClosed implements IGeneratedRecord {

  /**
   * <p>
   * Notification that the transport target has been closed.
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject( "ec8dcf82-6420-4e41-b19d-475d096f3536" );

  /** Human readable name of the record. */
  public static final String NAME = "ServiceNotifyTransportClosed";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "Notification (from Transport to ConnectionRegistry) that the transport target has been closed.";

  /**
   * <p>
   * Slot id: ConnectionId.
   * </p>
   */
  public static final String SLOT_CONNECTION_ID = "1";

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
   * Connection Id
   * </p>
   *
   * @param aRecord This record.
   * @return Returns Connection Id.
   */
  public static UUID getConnectionId( final @NotNull CRecord aRecord, final UUID aDefault ) {
    // Returns aDefault when no id was set, so a caller that passes null as the default must handle
    // a null result.
    final ISlot lSlot = aRecord.getSlot( SLOT_CONNECTION_ID );
    if ( lSlot == null )
      return aDefault;
    return (UUID)lSlot.getValue();
  }

  /**
   * <p>
   * Connection Id
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setConnectionId( final @NotNull CRecord aRecord, final UUID aValue ) throws CException {
    // Stored with the UUID slot type, matching the java.util.UUID cast in getConnectionId.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.UUID, aValue );
    aRecord.addSlot( SLOT_CONNECTION_ID, lSlot );
  }

}
