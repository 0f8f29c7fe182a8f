package de.renmevio.nyssr.network.router.records;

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
 * Static helpers for a record with one slot, Router, typed as a plain OBJECT. create() gives an
 * empty record that carries only ID; slots are added through setRouter.
 */
public final class CRecordNetworkNotifyRouterAvailable implements IGeneratedRecord {

  /**
   * <p>
   * The service offers information about the current router.
   * </p>
   */
  public static final IId ID = CIdFactory.fromObject("dd9ef3d0-c395-4acb-82e3-131686277714");

  /** Human readable name of the record. */
  public static final String NAME = "NetworkNotifyRouterAvailable";

  /** Human readable description of the record. */
  public static final String DESCRIPTION = "Router available.";

  /**
   * <p>
   * Slot id: Router.
   * </p>
   */
  public static final String SLOT_ROUTER = "1";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Returns an initialized instance.
   * @return Returns an initialized instance.
   */
  public static @NotNull CRecord create() {
    return new CRecord(ID);
  }

  /**
   * <p>
   * The current router.
   * </p>
   *
   * @param aRecord This record.
   * @return Returns Router.
   */
  @SuppressWarnings("unchecked")
  public static Object getRouter( final @NotNull CRecord aRecord, final Object aDefault ) {
    // aDefault is returned only when the slot is absent. A present slot's value is returned as is,
    // without a type check.
    final ISlot lSlot = aRecord.getSlot( SLOT_ROUTER );
    if ( lSlot == null )
      return aDefault;
    return lSlot.getValue();
  }

  /**
   * <p>
   * The current router.
   * </p>
   *
   * @param aRecord This record.
   * @param aValue The value to set.
   * @throws CException
   */
  public static void setRouter( final @NotNull CRecord aRecord, final Object aValue ) throws CException {
    // Wrapped as CCommonSlotType.OBJECT, so any type can be stored and readers must cast the value
    // themselves.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.OBJECT, aValue );
    aRecord.addSlot( SLOT_ROUTER, lSlot );
  }

}
