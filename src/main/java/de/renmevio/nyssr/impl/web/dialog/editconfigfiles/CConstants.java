package de.renmevio.nyssr.impl.web.dialog.editconfigfiles;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * Global constants for the use with the micro service registry.
 */
class CConstants
{

  /**
   * The name of the service and the micro service.
   */
  static final String MS_NAME = "WebDialogEditConfigFiles_00403";

  /**
   * The ID of the web dialog. Clients can ask the web dialog service to
   * show the dialog with this micro service ID.
   */
  static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

  /**
   * No instances.
   */
  private CConstants()
  {

  }
}
