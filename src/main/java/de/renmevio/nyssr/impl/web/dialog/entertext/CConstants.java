/*
 * Holds the micro service name and the id derived from it by prefixing NY_, shared by the dialog
 * and its factory.
 */
package de.renmevio.nyssr.impl.web.dialog.entertext;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {

  static final String MS_NAME = "WebDialogEnterText_00002";

  static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

  private CConstants() {
  }

}
