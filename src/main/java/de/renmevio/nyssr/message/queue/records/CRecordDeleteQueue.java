/*
 * Builds and reads the record requesting deletion of one queue, identified by a single id slot.
 * create returns a record tagged with the fixed ID. setQid wraps the id as an ID-typed slot under
 * key "1", and getQid reads it back, returning the caller's default when the record has no such
 * slot. All constants are assigned in the static block when the class loads.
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
 * MODUL: CRecordDeleteQueue
 * ----------------------------------------------------------------------------
 * A message queue should be deleted from the storage.
 * 
 * SLOT_QID
 *   Id of the queue that should be deleted.
 *
 */
public final class CRecordDeleteQueue implements IGeneratedRecord
{
  //---------------------------------------------------------------------------
  // constants
  
  public static final IId ID;
  public static final String NAME;
  public static final String DESCRIPTION;
  
  public static final String[] NAMESPACES;
  public static final boolean IS_NANO_SERVICE;
  
  public static final String SLOT_QID;
  
  //---------------------------------------------------------------------------
  // methods

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }
  
  public static IId getQid(@NotNull CRecord aRecord, IId aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordDeleteQueue.SLOT_QID);
    // Only an absent slot yields aDefault; a slot holding something other than an IId fails the
    // cast with ClassCastException.
    if (lSlot == null) return aDefault;
    return (IId)lSlot.getValue();
  }
 
  public static void setQid(@NotNull CRecord aRecord, IId aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(CRecordDeleteQueue.SLOT_QID, lSlot);
  }
        
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("b09d7636-ad5a-4a91-92c5-742b17b43b89");
    NAME = "DeleteQueue";
    DESCRIPTION = "Delete a Queue.";
    
    NAMESPACES = new String[] { "*" };
    IS_NANO_SERVICE = true;
    
    SLOT_QID = "1";
  }  
}
