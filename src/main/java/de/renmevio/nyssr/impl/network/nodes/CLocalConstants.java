/*
 * Holds package-wide identifiers for the node info database: its name, a type id derived from that
 * name, and the transport network id with its text form.
 */
package de.renmevio.nyssr.impl.network.nodes;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;

final class CLocalConstants {

    static final String PACKET_NAME = "NodeInfoDatabase";
    static final IId TID = CIdFactory.fromObject(PACKET_NAME);
    static final IId NID = CWellKnownNID.TRANSPORT;
    static final String NID_DESC = "TRANSPORT";

    private CLocalConstants() {

    }
}
