package de.renmevio.nyssr.module;

import de.renmevio.nyssr.hsm.records.CPackageHsmRecords;
import de.renmevio.nyssr.impl.hsm.CPackageImplHsm;
import de.renmevio.nyssr.impl.service.CServiceRegistry;

/**
 * Module to initialize hierarchical state machine actions module
 *
 *
 */
public final class CModuleHsm {

	/** Hidden Ctor */
	private CModuleHsm () {
		// nothing needed
	}

	/**
	 * Adds the HSM records starter before the HSM implementation starter, both to the same
	 * registry.
	 */
	public static void initialize (CServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageHsmRecords());
		aServiceRegistry.addStarter(new CPackageImplHsm());
	}

}
