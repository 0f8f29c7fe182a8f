/*
 * Holds the microservice name and the id derived from it with an NY_ prefix, shared by the factory
 * and the dialog.
 */
package de.renmevio.nyssr.impl.web.dialog.addroles;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants
{
    static final String MS_NAME = "WebDialogAddRoles_00302";
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants() {}
}
