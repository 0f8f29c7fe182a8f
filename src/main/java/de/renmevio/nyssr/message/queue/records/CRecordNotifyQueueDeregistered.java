/*
 * Builds and reads the notification record announcing that a queue has gone, with the queue id in
 * one ID-typed slot under key "QID". create stamps a new record with ID, and setQueueId adds the
 * slot. getQueueId returns the slot value, or the supplied default when the slot is missing. The
 * static block sets the constants at class load.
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
 * MODUL: CRecordNotifyQueueDeregistered
 * ----------------------------------------------------------------------------
 * Notification that a queue has been removed from a store.
 * 
 * SLOT_QUEUE_ID
 * Id of the queue that is not more available.
 *
 */
public final class CRecordNotifyQueueDeregistered implements IGeneratedRecord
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
    ISlot lSlot = aRecord.getSlot(CRecordNotifyQueueDeregistered.SLOT_QUEUE_ID);
    if (lSlot == null) return aDefault;
    return (IId)lSlot.getValue();
  }
  
  public static void setQueueId(@NotNull CRecord aRecord, IId aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(CRecordNotifyQueueDeregistered.SLOT_QUEUE_ID, lSlot);
  }
  
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("461bb629-cb11-4f57-929c-143e3ab08d6a");
    NAME = "NotifyQueueDeregistered";
    DESCRIPTION = "Notification that a queue has been removed.";
    
    // Unlike the request records, which list the single namespace "*" and set the nano service
    // flag, this notification lists no namespaces and sets the flag to false.
    NAMESPACES = new String[] {};
    IS_NANO_SERVICE = false;
    
    // The same key "QID" is used by the registered notification; the two records are told apart by
    // ID, not by slot key.
    SLOT_QUEUE_ID = "QID";
  }  
}
