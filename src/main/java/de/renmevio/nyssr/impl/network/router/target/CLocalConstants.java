/*
 * Holds the namespace ID and its description under which the router target is registered.
 */
package de.renmevio.nyssr.impl.network.router.target;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;

class CLocalConstants {
    final static IId NID = CWellKnownNID.TRANSPORT;
    final static String NID_DESC = "TRANSPORT";

    private CLocalConstants() {
    }
}
