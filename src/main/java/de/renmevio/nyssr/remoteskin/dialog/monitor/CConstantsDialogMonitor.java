/*
 * Holds two shared constants for the dialog monitor: a micro-service id built by CIdFactory from a
 * fixed string, and its dialog type name.
 */
package de.renmevio.nyssr.remoteskin.dialog.monitor;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstantsDialogMonitor {

  /** The micro-service id */
  public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_DialogMonitor");

  /** The dialog type */
  public static final String DIALOG_TYPE = "DialogMonitor";

}
