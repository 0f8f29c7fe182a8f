/*
 * Holds the module name and the identifier built from it for the link cost collector.
 */
package de.renmevio.nyssr.network.link.cost.collector;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstantsLinkCostCollector {

    private CConstantsLinkCostCollector () {

    }

    public static final String MODULE_NAME = "LinkCostCollector";
    /**
     * Computed once from MODULE_NAME when the class is initialised.
     */
    public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject(CConstantsLinkCostCollector.MODULE_NAME);

}
