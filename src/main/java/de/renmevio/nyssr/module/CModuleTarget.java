/*
 * Sets up the target mechanism by adding the target records, the target registry records and the
 * target registry package as starters to a non-null CServiceRegistry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.target.registry.CPackageTargetRegistry;
import de.renmevio.nyssr.target.records.CPackageTargetRecords;
import de.renmevio.nyssr.target.registry.records.CPackageTargetRegistryRecords;

import org.jetbrains.annotations.NotNull;

/**
 * Module to initialize the target mechanic
 *
 *
 */
public final class CModuleTarget {

	/** ctor */
	private CModuleTarget () {
		// nothing needed here
	}

	public static void initialize (@NotNull CServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageTargetRecords());
		aServiceRegistry.addStarter(new CPackageTargetRegistryRecords());
		// Both record packages are added before the registry package itself.
		aServiceRegistry.addStarter(new CPackageTargetRegistry());
	}

}
