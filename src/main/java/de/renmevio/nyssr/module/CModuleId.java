/*
 * Sets up the id types: it adds the unique-integer package as a service starter, then calls the
 * static init of the integer, string and UUID id packages directly.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.id.integer.CPackageIdInteger;
import de.renmevio.nyssr.id.string.CPackageIdString;
import de.renmevio.nyssr.id.uuid.CPackageIdUuid;
import de.renmevio.nyssr.impl.unique.integer.CPackageImplUniqueInteger;
import de.renmevio.nyssr.service.IServiceRegistry;

/**
 * Module to initialize/register the several type of ids
 *
 *
 */
public final class CModuleId {

	/** ctor */
	private CModuleId () {
		// nothing needed here
	}

	public static void initialize (IServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageImplUniqueInteger());

		// These three id packages are set up by direct static calls made during initialize,
		// without passing them the registry.
		CPackageIdInteger.init();
		CPackageIdString.init();
		CPackageIdUuid.init();
	}

}
