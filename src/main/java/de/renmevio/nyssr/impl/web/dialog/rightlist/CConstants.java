/*
 * Holds the micro service name and the id made from it by adding the "NY_" prefix.
 */
package de.renmevio.nyssr.impl.web.dialog.rightlist;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

class CConstants
{

    static final String MS_NAME                 = "WebDialogRightList_00312";
    static final IId    MICRO_SERVICE_ID        = CIdFactory.fromObject( "NY_" + MS_NAME );


    private CConstants() {}

}
