/*
 * Holds this package's micro service name and the id built by prefixing it with "NY_".
 */
package de.renmevio.nyssr.impl.web.dialog.edituser;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {
    static final String MS_NAME = "WebDialogEditUser_00301";
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants() {
    }
}
