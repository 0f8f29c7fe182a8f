package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.nanoservice.CPackageImplNanoService;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.nanoservice.records.CPackageNanoserviceRecords;

/**
 * Module to register the nanoservice records and the nanoservice service
 *
 *
 */
public final class CModuleNanoService {

	/** Ctor */
	private CModuleNanoService () {
		// nothing needed here
	}

	/** Initialize module */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// Nanoservice records come before the service; the nanoservice target starter is added by
		// the kernel targets module.
		aServiceRegistry.addStarter(new CPackageNanoserviceRecords());
		aServiceRegistry.addStarter(new CPackageImplNanoService());
	}

}
