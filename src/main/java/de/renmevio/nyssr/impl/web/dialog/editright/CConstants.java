package de.renmevio.nyssr.impl.web.dialog.editright;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * Constants for that package. Put everything in here so that all components can use it.
 */
class CConstants
{
    // microservice
    static final String MS_NAME = "WebDialogEditRight_00304";
    /**
     * The id is derived from the name with the prefix "NY_", for example
     * "NY_WebDialogEditRight_00304". Dialog targets send it as the source in their dismissal
     * notices.
     */
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    /**
     * Prevent use by instantiation.
     */
    private CConstants() {
    }
}
