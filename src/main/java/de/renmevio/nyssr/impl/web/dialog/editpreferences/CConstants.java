/*
 * Holds the name and id under which the edit-preferences dialog micro service is registered and
 * addressed.
 */
package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {

   static final String MS_NAME = "WebDialogEditPreferences_00404";
   /**
    * The id is the name prefixed with NY_.
    */
   static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

   private CConstants() {
   }

}
