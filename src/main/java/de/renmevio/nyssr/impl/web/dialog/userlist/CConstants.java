/*
 * Holds the microservice name and the id derived from it, "NY_" plus that name.
 */
package de.renmevio.nyssr.impl.web.dialog.userlist;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {
    static final String MS_NAME = "WebDialogUserList_00310";
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants() {
    }
}
