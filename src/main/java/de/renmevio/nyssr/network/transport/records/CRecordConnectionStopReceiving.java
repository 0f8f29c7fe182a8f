package de.renmevio.nyssr.network.transport.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Internal record without slots that stops only the receiving thread. The connection itself stays
 * open, which is what separates this from a close.
 */
public final class CRecordConnectionStopReceiving implements IGeneratedRecord {

  /**
   * <p>
   * !!INTERNAL USE ONLY!!
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject( "51e5468c-3eb8-4b9b-ab4f-32b01776a8b0" );

  /** Human readable name of the record. */
  public static final String NAME = "ConnectionStopReceiving";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "Connection stops thread for receiving and processing incoming data. The connection is NOT closed.";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Returns an initialized instance.
   * @return Returns an initialized instance.
   */
  public static @NotNull CRecord create() {
    return new CRecord( ID );
  }

}
