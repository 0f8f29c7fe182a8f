/*
 * Names shared by the factory and the dialog: MS_NAME names the namespace and micro service, and
 * the micro service id is derived from it with an "NY_" prefix.
 */
package de.renmevio.nyssr.impl.web.dialog.changepassword;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {
    static final String MS_NAME = "WebDialogChangePassword_00309";
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);
    
    private CConstants() {
    }
}
