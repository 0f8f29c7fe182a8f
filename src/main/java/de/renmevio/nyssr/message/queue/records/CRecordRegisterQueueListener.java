/*
 * Builds and reads the record by which a sender registers as a queue listener, carrying an array
 * of record ids in one ID_ARRAY slot under key "IDS". create stamps a new record with ID, and
 * setIds wraps the array and adds it. getIds casts the slot value back to IId[], or returns the
 * caller's default when no slot exists. The static block assigns all constants at class load.
 */
package de.renmevio.nyssr.message.queue.records;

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
 *
 * MODUL: CRecordRegisterQueueListener
 * ----------------------------------------------------------------------------
 * To receive the notifications for the queue updates a listener object can be
 * registered.
 * 
 * SLOT_IDS
 * An array with the record ids that should be received by the new listener.
 *
 */
public final class CRecordRegisterQueueListener implements IGeneratedRecord
{
  //---------------------------------------------------------------------------
  // constants
  
  public static final IId ID;
  public static final String NAME;
  public static final String DESCRIPTION;
  
  public static final String[] NAMESPACES;
  public static final boolean IS_NANO_SERVICE;
  
  public static final String SLOT_IDS;
  
  //---------------------------------------------------------------------------
  // methods

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }
  
  public static IId[] getIds(@NotNull CRecord aRecord, IId[] aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordRegisterQueueListener.SLOT_IDS);
    if (lSlot == null) return aDefault;
    // The default is returned only for a missing slot; a slot present with an empty array yields
    // that empty array.
    return (IId[])lSlot.getValue();
  }
 
  public static void setIds(@NotNull CRecord aRecord, IId[] aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
    aRecord.addSlot(CRecordRegisterQueueListener.SLOT_IDS, lSlot);
  }
        
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("3307d7e7-42d4-486d-a53c-0b80831feef9");
    NAME = "RegisterQueueListener";
    DESCRIPTION = "Register the sender as a queue listener.";
    
    NAMESPACES = new String[] { "*" };
    IS_NANO_SERVICE = true;
    
    // Most slot keys in this package are digits, but this key is the name "IDS", matching the
    // setter and getter above.
    SLOT_IDS = "IDS";
  }  
}
