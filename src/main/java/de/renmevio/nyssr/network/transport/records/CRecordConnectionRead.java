package de.renmevio.nyssr.network.transport.records;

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
 * Asks a connection to read SLOT_LENGTH bytes. Per the ID description, the connection is paused
 * after a successful read.
 */
public final class CRecordConnectionRead implements IGeneratedRecord {

  /**
   * <p>
   * Read x bytes from connection. After success connection is paused.
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject( "25fdd6f0-db46-4bf0-b8ce-49087a820a98" );

  /** Human readable name of the record. */
  public static final String NAME = "ConnectionRead";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "Read x bytes. After success the connection ist paused.";

  /**
   * <p>
   * Slot id: Length.
   * </p>
   */
  public static final String SLOT_LENGTH = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Returns an initialized instance.
   * @return Returns an initialized instance.
   */
  public static @NotNull CRecord create() {
    return new CRecord( ID );
  }

  /**
   * <p>
   * Number of bytes to read.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns Length.
   */
  public static int getLength( final @NotNull CRecord aRecord, final int aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_LENGTH );
    if ( lSlot == null )
      return aDefault;
    // The value is unboxed to int. A present slot holding null throws NullPointerException, and
    // one of another type throws ClassCastException. aDefault covers only a missing slot.
    return (Integer)lSlot.getValue();
  }

  /**
   * <p>
   * Number of bytes to read.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setLength( final @NotNull CRecord aRecord, final int aValue ) throws CException {
    // The int is boxed into an INT slot, which matches the Integer cast in getLength.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT, aValue );
    aRecord.addSlot( SLOT_LENGTH, lSlot );
  }

}
