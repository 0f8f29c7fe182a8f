package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.log.catcher.CPackageImplLog;
import de.renmevio.nyssr.impl.log.catcher.target.CPackageImplLogTarget;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.catcher.records.CPackageLogRecords;

/**
 * The log catcher module registers the log records and the log catcher
 * services
 *
 *
 */
public final class CModuleLogCatcher {

	/** Ctor */
	private CModuleLogCatcher () {
		// nothing needed here
	}

	/** Initialize the module */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// Log records are added before the log catcher and its target, the records-first order
		// most modules here use.
		aServiceRegistry.addStarter(new CPackageLogRecords());
		aServiceRegistry.addStarter(new CPackageImplLog());
		aServiceRegistry.addStarter(new CPackageImplLogTarget());
	}

}
