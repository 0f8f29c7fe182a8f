/*
 * Defines the "CloseDialog" record, which has no slots: create() returns a CRecord carrying only
 * the fixed ID, so the record's type alone conveys the request.
 */
package de.renmevio.nyssr.remoteskin.server.dialog.records;

import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordCloseDialog implements de.renmevio.nyssr.record.IGeneratedRecord {
  
  public final static de.renmevio.nyssr.id.IId ID = de.renmevio.nyssr.impl.id.CIdFactory.fromObject("ecb628e5-7de3-4038-b559-940da5e67aba");
  public final static String NAME = "CloseDialog";
  public final static String DESCRIPTION = "Close Dialog (Remote node has been removed).";
  public final static String[] NAMESPACES = new String[0];
  public final static boolean IS_NANO_SERVICE = false;
  
  // Factory Methods
  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }
  
}
