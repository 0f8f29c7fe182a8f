package de.renmevio.nyssr.link.collector;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * Constants of the Link collector
 *
 */
public class CConstants {

    /**
     * Holds only static constants, so instances are never created.
     */
    private CConstants() {
    }

    /**
     * The ID of the link collector microservice
     */
    public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("LinkCollector");

}
