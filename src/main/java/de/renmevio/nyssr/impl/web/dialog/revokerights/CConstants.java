/*
 * Holds the micro service name and the id derived from it by prefixing "NY_", shared by
 * registration and dismissal notices.
 */
package de.renmevio.nyssr.impl.web.dialog.revokerights;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {
    static final String MS_NAME = "WebDialogRevokeRights_00314";

    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants() {
    }
}
