/*
 * Holds shared constants naming the application module's namespace id, which reuses a well-known
 * id, and its description.
 */
package de.renmevio.nyssr.app;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;

public class CConstants {

    public static final IId     NID         = CWellKnownNID.APP_REGISTRY;
    public static final String  NID_DESC    = "Namespace for Application Module";

    private CConstants() {
    }

}
