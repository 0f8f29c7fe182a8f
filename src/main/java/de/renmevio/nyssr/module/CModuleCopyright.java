package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.copyright.CPackageCopyright;
import de.renmevio.nyssr.service.IServiceRegistry;

public final class CModuleCopyright {

	/** Ctor */
	private CModuleCopyright () {
		// nothing needed
	}

    /**
     * Takes the interface type, so any IServiceRegistry implementation works, not only
     * CServiceRegistry.
     */
    public static void initialize (final IServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageCopyright());
    	
    }

}
