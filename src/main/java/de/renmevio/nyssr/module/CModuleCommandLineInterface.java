package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.cli.CPackageImplCli;
import de.renmevio.nyssr.impl.service.CServiceRegistry;

/**
 * Module to initialize line command interface services
 *
 *
 */
public class CModuleCommandLineInterface {

	/** Ctor */
	private CModuleCommandLineInterface () {
		// nothing needed
	}

	/**
	 * Hands a new command line starter to the registry; each call creates a fresh instance.
	 */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageImplCli());
	}

}
