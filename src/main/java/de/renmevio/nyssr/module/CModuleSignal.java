/*
 * Registers the signal package and then the signal properties package as starters; the entry point
 * is the static inititialize, which takes the IServiceRegistry interface.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.signal.CPackageSignal;
import de.renmevio.nyssr.impl.signal.properties.CPackageSignalProperties;
import de.renmevio.nyssr.service.IServiceRegistry;

/**
 * Module to initialize signal based services
 *
 *
 */
public final class CModuleSignal {

	/** ctor */
	private CModuleSignal () {
		// nothing needed here
	}

	public static void inititialize (IServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageSignal());
		aServiceRegistry.addStarter(new CPackageSignalProperties());
	}

}
