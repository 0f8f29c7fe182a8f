package de.renmevio.nyssr.network.transport.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Internal record without slots. Per its description, the connection starts a thread that receives
 * and processes incoming data; CRecordConnectionStopReceiving ends it.
 */
public final class CRecordConnectionStartReceiving implements IGeneratedRecord {

  /**
   * <p>
   * !!INTERNAL USE ONLY!!
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject( "7df06768-1cdc-4f87-8e0e-bb0df7771446" );

  /** Human readable name of the record. */
  public static final String NAME = "ConnectionStartReceiving";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "Connection starts thread for receiving and processing incoming data.";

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
