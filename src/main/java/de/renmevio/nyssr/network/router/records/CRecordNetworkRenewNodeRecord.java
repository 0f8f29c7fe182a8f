package de.renmevio.nyssr.network.router.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Carries no slots; the record ID alone is the message. create() returns a record holding only
 * that ID.
 */
public final class CRecordNetworkRenewNodeRecord implements IGeneratedRecord {

  /**
   * <p>
   * Message received at plug-in to force reloading instance reflection data.
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject( "5a1551c3-f495-4144-8e4b-891c2ca32b3a" );

  /** Human readable name of the record. */
  public static final String NAME = "NetworkRenewNodeRecord";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "An instance has been rebooted. Please request NodeRecord again!";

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
