/*
 * Builds and reads the record that asks a namespace for a new asynchronous queue, carrying the
 * queue id, a description and a thread priority as three typed slots. create gives a slotless
 * record tagged with ID. Each setter wraps a value in a slot of the matching common type and adds
 * it under its key. Each getter reads that key back and falls back to the caller's default when
 * the slot is absent. The static block assigns all constants at class load, before any method can
 * use them.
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
 * MODUL: CRecordCreateAsyncQueue
 * ----------------------------------------------------------------------------
 * Create a new messages queue in the name space from where this record has been
 * received.
 * 
 * SLOT_DESCRIPTION
 *   String describing the new queue.
 * 
 * SLOT_THREAD_PRIORITY
 *   Integer describing the desired thread priority to assign this thread.
 * 
 * SLOT_QID
 *   Id of the new queue.
 * 
 */
public final class CRecordCreateAsyncQueue implements IGeneratedRecord
{
  //---------------------------------------------------------------------------
  // constants
  
  public static final IId ID;
  public static final String NAME;
  public static final String DESCRIPTION;
  
  public static final String[] NAMESPACES;
  public static final boolean IS_NANO_SERVICE;
  
  public static final String SLOT_DESCRIPTION;
  public static final String SLOT_QID;
  public static final String SLOT_THREAD_PRIORITY;
  
  //---------------------------------------------------------------------------
  // methods

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }
  
  /**
   * The slot value is cast to String without a check, so a slot of another type under this key
   * raises ClassCastException.
   */
  public static String getDescription(@NotNull CRecord aRecord, String aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordCreateAsyncQueue.SLOT_DESCRIPTION);
    if (lSlot == null) return aDefault;
    return (String)lSlot.getValue();
  }
  
  public static IId getQid(@NotNull CRecord aRecord, IId aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordCreateAsyncQueue.SLOT_QID);
    if (lSlot == null) return aDefault;
    return (IId)lSlot.getValue();
  }
  
  /**
   * The stored Integer is unboxed, so a slot that is present but holds null throws
   * NullPointerException instead of returning aDefault.
   */
  public static int getThreadPriority(@NotNull CRecord aRecord, int aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordCreateAsyncQueue.SLOT_THREAD_PRIORITY);
    if (lSlot == null) return aDefault;
    return (Integer)lSlot.getValue();
  }
        
  public static void setDescription(@NotNull CRecord aRecord, String aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(CRecordCreateAsyncQueue.SLOT_DESCRIPTION, lSlot);
  }
  
  public static void setQid(@NotNull CRecord aRecord, IId aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(CRecordCreateAsyncQueue.SLOT_QID, lSlot);
  }
  
  public static void setThreadPriority(@NotNull CRecord aRecord, int aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
    aRecord.addSlot(CRecordCreateAsyncQueue.SLOT_THREAD_PRIORITY, lSlot);
  }
        
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("6ffb4518-7b07-4666-8771-23f1119e1e72");
    NAME = "CreateAsyncQueue";
    DESCRIPTION = "Create and register an asynchronous message queue for a given namespace. Receiver: namespace";
    
    NAMESPACES = new String[] { "*" };
    IS_NANO_SERVICE = true;
    
    // Slot keys are plain strings whose order differs from declaration order: QID is "3" and
    // priority is "2". A setter and a getter only meet if they use the same key.
    SLOT_DESCRIPTION = "1";
    SLOT_QID = "3";
    SLOT_THREAD_PRIORITY = "2";
  }  
}
