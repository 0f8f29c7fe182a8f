/*
 * Record type with a fixed id and no fields, used as the message the auto-start timer delivers to
 * its target.
 */
package de.renmevio.nyssr.impl.app.autostart;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordAutoStartTimer implements IGeneratedRecord {
  public static final IId ID = CIdFactory.fromObject("76d858df-6bc1-40cd-a14d-f51c625b29b0");
  public static final String NAME = "AutoStartTimer";
  public static final String DESCRIPTION =
      "A private timer needed by the application auto " + "start target.";
  public static final String[] NAMESPACES = new String[0];
  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    // Each call returns a new record that carries only ID.
    return new CRecord(ID);
  }
}
