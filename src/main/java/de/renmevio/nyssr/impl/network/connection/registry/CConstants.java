package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;

import java.util.UUID;

/**
 * Useful Constants of this module.
 */
class CConstants
{
    /**
     * Not instanciable.
     */
    private CConstants()
    {}
    
	    /** The name of the service. */
		static final String MODULE_NAME = "ConnectionRegistry"; //$NON-NLS-1$
		/** The nid for this module. */
		static final IId NID = CWellKnownNID.TRANSPORT;
		/** The nid description. */
		static final String NID_DESC = "TRANSPORT"; //$NON-NLS-1$
		/** The tid for this module. */
		static final IId TID = CWellKnownTID.CONNECTION_REGISTRY;

	    /**
	     * The stream header.
	     */
	    static final UUID STREAM_HEADER = UUID.fromString("a1a975bc-06c1-40d0-a820-00b917fef34f"); //$NON-NLS-1$
	    /**
	     * The length of the stream header.
	     */
	    static final int STREAM_HEADER_LENGTH = 200;
}
