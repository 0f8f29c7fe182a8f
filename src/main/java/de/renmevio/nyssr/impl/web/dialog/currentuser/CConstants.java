package de.renmevio.nyssr.impl.web.dialog.currentuser;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {
    static final String MS_NAME = "WebDialogCurrentUser_00315";
    /**
     * Derived from MS_NAME: "NY_WebDialogCurrentUser_00315", the id the apps open this dialog by.
     */
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants() {
    }
}
