package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.thread.CPackageThread;

/**
 * Module for all thread relevant packages.
 *
 *
 */
public final class CModuleThread {

	/** Ctor */
	private CModuleThread () {
		// nothing needed
	}

	/** Initialize module */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// One starter for all thread packages; a null registry throws NullPointerException.
		aServiceRegistry.addStarter(new CPackageThread());
	}

}
