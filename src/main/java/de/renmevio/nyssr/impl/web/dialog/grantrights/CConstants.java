/*
 * Defines this micro service's name and the id derived from it, which dismissal notices carry.
 */
package de.renmevio.nyssr.impl.web.dialog.grantrights;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {

    static final String MS_NAME = "WebDialogGrantRights_00308";
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants(){}
}
