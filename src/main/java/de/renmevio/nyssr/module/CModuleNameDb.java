package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.namedb.CPackageImplNameDb;
import de.renmevio.nyssr.impl.service.CServiceRegistry;

/**
 * The name db module registers the name database service
 *
 *
 */
public final class CModuleNameDb {

	/** Ctor */
	private CModuleNameDb () {
		// nothing needed here
	}

	/** Initialize module */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// Single starter for the name database; a null registry throws NullPointerException.
		aServiceRegistry.addStarter(new CPackageImplNameDb());
	}

}
