/*
 * Name and derived id of this microservice, used by the factory's registration and by the list's
 * dismiss notifications.
 */
package de.renmevio.nyssr.impl.web.dialog.rolelist;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {
    static final String MS_NAME = "WebDialogRoleList_00311";
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants() {}
}
