/*
 * Builds and reads the record that carries the queue ids of a namespace as one array slot. create
 * stamps a new record with ID. setQidArray wraps the array as an ID_ARRAY slot under key "1", and
 * getQidArray returns it cast to IId[], or the caller's default when the slot is absent. The
 * constants are assigned once in the static block.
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
 * MODUL: CRecordGetQueueList
 * ----------------------------------------------------------------------------
 * Create an array with all the queues identifiers for a given namespace.
 * 
 * SLOT_QID_ARRAY
 *   Array of all available queue ids.
 * 
 */
public final class CRecordGetQueueList implements IGeneratedRecord
{
  //---------------------------------------------------------------------------
  // constants
  
  public static final IId ID;
  public static final String NAME;
  public static final String DESCRIPTION;
  
  public static final String[] NAMESPACES;
  public static final boolean IS_NANO_SERVICE;
  
  public static final String SLOT_QID_ARRAY;
  
  //---------------------------------------------------------------------------
  // methods

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }
  
  public static IId[] getQidArray(@NotNull CRecord aRecord, IId[] aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordGetQueueList.SLOT_QID_ARRAY);
    if (lSlot == null) return aDefault;
    // The default covers only a missing slot; an empty array stored in the slot is returned as is.
    // Callers therefore tell an absent slot from zero queues by the default they pass.
    return (IId[])lSlot.getValue();
  }
 
  public static void setQidArray(@NotNull CRecord aRecord, IId[] aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
    aRecord.addSlot(CRecordGetQueueList.SLOT_QID_ARRAY, lSlot);
  }
        
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("a5461c32-d1f5-4eeb-9d80-001e00dd589e");
    NAME = "GetQueueList";
    DESCRIPTION = "Get the list of queues for a given namespace. Receiver: desired namespace target";
    
    NAMESPACES = new String[] { "*" };
    IS_NANO_SERVICE = true;
    
    SLOT_QID_ARRAY = "1";
  }  
}
