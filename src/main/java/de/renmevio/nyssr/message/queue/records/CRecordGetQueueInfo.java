/*
 * Builds and reads the record used to query one queue: the queue id slot names the queue, and six
 * typed slots in total also cover existence, sync mode, target count, thread name and priority.
 * Each setter wraps a value through CSlotFactoryHelper with the matching common type (ID, BOOLEAN,
 * INT or STRING) and adds it under a string key. Each getter looks up that key and returns the
 * caller's default only when the slot is missing. create starts from a slotless record stamped
 * with ID, and the static block assigns every constant at class load.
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
 * MODUL: CRecordGetQueueInfo
 * ----------------------------------------------------------------------------
 * Read some information about a queue.
 * 
 * SLOT_EXIST
 *   Information if the queue exists (true) or not (false).
 * 
 * SLOT_IS_SYNC
 *   True if the queue is processed by the client thread, otherwise false.
 * 
 * SLOT_QID
 *   Id of the desired queue.
 *
 * SLOT_TARGET_COUNT
 *   Number of targets.
 * 
 * SLOT_THREAD_NAME
 *   Name of the thread.
 * 
 * SLOT_THREAD_PRIORITY
 *   Priority of the queue thread.
 * 
 */
public final class CRecordGetQueueInfo implements IGeneratedRecord
{
  //---------------------------------------------------------------------------
  // constants
  
  public static final IId ID;
  public static final String NAME;
  public static final String DESCRIPTION;
  
  public static final String[] NAMESPACES;
  public static final boolean IS_NANO_SERVICE;
  
  public static final String SLOT_EXIST;
  public static final String SLOT_IS_SYNC;
  public static final String SLOT_QID;
  public static final String SLOT_TARGET_COUNT;
  public static final String SLOT_THREAD_NAME;
  public static final String SLOT_THREAD_PRIORITY;
  
  //---------------------------------------------------------------------------
  // methods

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }

  /**
   * Both boolean getters unbox the stored Boolean; getExist(record, false) on a record without key
   * "2" returns false rather than failing.
   */
  public static boolean getExist(@NotNull CRecord aRecord, boolean aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordGetQueueInfo.SLOT_EXIST);
    if (lSlot == null) return aDefault;
    return (Boolean)lSlot.getValue();
  }
          
  public static boolean getIsSync(@NotNull CRecord aRecord, boolean aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordGetQueueInfo.SLOT_IS_SYNC);
    if (lSlot == null) return aDefault;
    return (Boolean)lSlot.getValue();
  }
  
  public static IId getQid(@NotNull CRecord aRecord, IId aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordGetQueueInfo.SLOT_QID);
    if (lSlot == null) return aDefault;
    return (IId)lSlot.getValue();
  }
 
  /**
   * Casts to Integer and unboxes, so a slot of another type under key "3" raises
   * ClassCastException.
   */
  public static int getTargetCount(@NotNull CRecord aRecord, int aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordGetQueueInfo.SLOT_TARGET_COUNT);
    if (lSlot == null) return aDefault;
    return (Integer)lSlot.getValue();
  }
 
  public static String getThreadName(@NotNull CRecord aRecord, String aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordGetQueueInfo.SLOT_THREAD_NAME);
    if (lSlot == null) return aDefault;
    return (String)lSlot.getValue();
  }
 
  public static int getThreadPriority(@NotNull CRecord aRecord, int aDefault) 
  {
    ISlot lSlot = aRecord.getSlot(CRecordGetQueueInfo.SLOT_THREAD_PRIORITY);
    if (lSlot == null) return aDefault;
    return (Integer)lSlot.getValue();
  }
  
  public static void setExist(@NotNull CRecord aRecord, boolean aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(CRecordGetQueueInfo.SLOT_EXIST, lSlot);
  }
  
  /**
   * The sync and existence flags share the BOOLEAN slot type and differ only by key, "4" versus
   * "2".
   */
  public static void setIsSync(@NotNull CRecord aRecord, boolean aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(CRecordGetQueueInfo.SLOT_IS_SYNC, lSlot);
  }
  
  public static void setQid(@NotNull CRecord aRecord, IId aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
    aRecord.addSlot(CRecordGetQueueInfo.SLOT_QID, lSlot);
  }
 
  public static void setTargetCount(@NotNull CRecord aRecord, int aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
    aRecord.addSlot(CRecordGetQueueInfo.SLOT_TARGET_COUNT, lSlot);
  }
 
  /**
   * A null aValue is passed on to CSlotFactoryHelper unchanged.
   */
  public static void setThreadName(@NotNull CRecord aRecord, String aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(CRecordGetQueueInfo.SLOT_THREAD_NAME, lSlot);
  }
 
  /**
   * The priority is stored as a plain int slot, with no range check in this method.
   */
  public static void setThreadPriority(@NotNull CRecord aRecord, int aValue) throws CException 
  {
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
    aRecord.addSlot(CRecordGetQueueInfo.SLOT_THREAD_PRIORITY, lSlot);
  }
        
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("2da3e618-71c2-42b2-a671-15fe88b37360");
    NAME = "GetQueueInfo";
    DESCRIPTION = "Get information about a queue.";
    
    NAMESPACES = new String[] { "*" };
    IS_NANO_SERVICE = true;
    
    // Keys are matched as strings, not by position: QID is "1", exist "2", target count "3", sync
    // "4", priority "5" and thread name "6", so declaration order does not match key order.
    SLOT_EXIST = "2";
    SLOT_IS_SYNC = "4";
    SLOT_QID = "1";
    SLOT_TARGET_COUNT = "3";
    SLOT_THREAD_NAME = "6";
    SLOT_THREAD_PRIORITY = "5";
  }  
}
