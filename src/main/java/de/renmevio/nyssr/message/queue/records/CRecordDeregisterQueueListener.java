/*
 * Defines a record type with no slots. create only stamps the fixed ID on a new record. The static
 * block sets its id, name, description, the single namespace entry "*" and a true nano service
 * flag. Unlike the register record, it carries no id array.
 */
package de.renmevio.nyssr.message.queue.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 *
 * MODUL: CRecordDeregisterQueueListener
 * ----------------------------------------------------------------------------
 * If the sender is no more interested in the message queue actions, you can
 * use this record to deregister itself.
 *
 */
public final class CRecordDeregisterQueueListener implements IGeneratedRecord
{
  //---------------------------------------------------------------------------
  // constants
  
  public static final IId ID;
  public static final String NAME;
  public static final String DESCRIPTION;
  
  public static final String[] NAMESPACES;
  public static final boolean IS_NANO_SERVICE;
  
  //---------------------------------------------------------------------------
  // methods

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }
  
  //---------------------------------------------------------------------------
  // static initializer
  
  static
  { 
    ID = CIdFactory.fromObject("35157caa-0008-460e-815d-c91b5a9e7cf8");
    NAME = "DeregisterQueueListener";
    DESCRIPTION = "Deregister the sender as a Queue Listener.";
    
    NAMESPACES = new String[] { "*" };
    IS_NANO_SERVICE = true;
  }
}
