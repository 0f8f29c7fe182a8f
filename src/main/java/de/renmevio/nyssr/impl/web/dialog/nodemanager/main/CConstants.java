/*
 * Holds the fixed micro service name and the id derived from it for this package.
 */
package de.renmevio.nyssr.impl.web.dialog.nodemanager.main;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {

    private CConstants() {
    }

    static final String MS_NAME = "WebDialogNodeManagerMain_00402";

    /**
     * The id is built from the name with a "NY_" prefix.
     */
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);
}
