/*
 * Holds the module name published in the name database and the well-known target ID this registry
 * registers under.
 */
package de.renmevio.nyssr.impl.app.instance.registry;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;

class CConstants {
    static final String MODULE_NAME = "AppInstanceRegistry";
    static final IId TID = CWellKnownTID.APPLICATION_INSTANCE_REGISTRY;

    private CConstants() {
    }
}
