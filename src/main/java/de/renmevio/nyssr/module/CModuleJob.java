package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.job.CPackageImplJob;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.job.records.CPackageJobRecords;

/**
 * The job module implements the core services and components for the execution
 * of jobs
 *
 *
 */
public final class CModuleJob {

	/** Ctor */
	private CModuleJob () {
		// nothing needed here
	}

	/**
	 * Job records go in first, then the job implementation; a null registry throws
	 * NullPointerException on the first call.
	 */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageJobRecords());
		aServiceRegistry.addStarter(new CPackageImplJob());
	}

}
