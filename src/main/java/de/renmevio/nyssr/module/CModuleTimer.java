package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.timer.CPackageImplTimer;
import de.renmevio.nyssr.impl.timer.target.CPackageImplTimerTarget;

/**
 * The timer module registers the timer records and the timer services
 *
 *
 */
public final class CModuleTimer {
	
	/** Ctor */
	private CModuleTimer () {
		// nothing needed here
	}

	/**
	 * Initialize module
	 * @param aServiceRegistry - service registry
	 */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// CPackageTimerRecords is in this module package, not a records package; it is added
		// before the timer service and target.
		aServiceRegistry.addStarter(new CPackageTimerRecords());
		aServiceRegistry.addStarter(new CPackageImplTimer());
		aServiceRegistry.addStarter(new CPackageImplTimerTarget());
	}

}
