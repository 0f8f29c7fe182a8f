package de.renmevio.nyssr.impl.web.dialog.addright;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * Some constants for 00305.
 */
class CConstants {
    /**
     * The name of the micro-service.
     */
    static final String MS_NAME = "WebDialogAddRight_00305";
    /**
     * The ID of the micro-service.
     */
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject( "NY_" + MS_NAME );

    /**
     * Private Constructor.
     */
    private CConstants() {   }
}
