/*
 * Holds the name used for both the namespace and the micro service, and the micro service ID
 * derived from that name with an 'NY_' prefix.
 */
package de.renmevio.nyssr.impl.web.dialog.choosenode;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants {
    static final String MS_NAME = "WebDialogChooseNode_00401";
    static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);

    private CConstants() {
    }
}
