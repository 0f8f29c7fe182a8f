/*
 * Builds and reads the notification record announcing that a queue has become available, holding
 * its id in an ID-typed slot under key "QID". create stamps ID on a new record, and setQueueId
 * wraps and adds the id. getQueueId casts the slot value back to IId, or returns the default when
 * the slot is missing. Constants are set in the static block at class load.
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
 * MODUL: CRecordNotifyQueueRegistered
 * ----------------------------------------------------------------------------
 * Notification that a queue has been added to a store.
 * 
 * SLOT_QUEUE_ID
 * Id of the queue that is available.
 *
 */
public final class CRecordNotifyQueueRegistered implements IGeneratedRecord
{
  //---------------------------------------------------------------------------
  // constants
  
  public static final IId ID;
  public static final String NAME;
  public static final String DESCRIPTION;
  
  public static final String[] NAMESPACES;
  public static final boolean IS_NANO_SERVICE;
  
  public static final String SLOT_QUEUE_ID;
  
  //---------------------------------------------------------------------------
  // methods

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }
  
  public static IId getQueueId(@NotNull CRecord aRecord, IId aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordNotifyQueueRegistered.SLOT_QUEUE_ID);
    if (lSlot == null) return aDefault;
    // A slot holding a non-IId value fails here with ClassCastException instead of yielding the
    // default.
    return (IId)lSlot.getValue();
  }
  
  public static void setQueueId(@NotNull CRecord aRecord, IId aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(CRecordNotifyQueueRegistered.SLOT_QUEUE_ID, lSlot);
  }
        
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("5bdd97d8-60d7-46e2-9621-2f89d49ce2e9");
    NAME = "NotifyQueueRegistered";
    DESCRIPTION = "Notification that a queue has been added.";
    
    // An empty namespace array and a false nano service flag set this notification apart from the
    // request records of this package.
    NAMESPACES = new String[] {};
    IS_NANO_SERVICE = false;
    
    SLOT_QUEUE_ID = "QID";
  }  
}
