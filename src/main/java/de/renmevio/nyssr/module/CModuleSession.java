package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.login.records.CPackageLoginRecords;

import org.jetbrains.annotations.NotNull;

/**
 * Module to handle a kernel session; registers the login records
 *
 *
 */
public final class CModuleSession {

	/** Ctor */
	private CModuleSession () {
		// nothing needed here
	}

	/**
	 * Only the login records are registered; this module adds no session service of its own.
	 */
	public static void initialize (@NotNull CServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageLoginRecords());
	}

}
