/*
 * Holds the micro service name and the id derived from it.
 */
package de.renmevio.nyssr.impl.web.dialog.yesno;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {

    // constants

    static final String MS_NAME = "WebDialogYesNo_00001";

    /**
     * Built from the text "NY_WebDialogYesNo_00001": the name with a "NY_" prefix.
     */
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    // constructors

    private CConstants() {
        // avoid instantiation
    }
}
