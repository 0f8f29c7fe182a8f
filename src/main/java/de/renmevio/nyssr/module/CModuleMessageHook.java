/*
 * Registers the message hook record definitions and then the message hook implementation as
 * starters with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.message.hook.CPackageImplMessageHook;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.message.hook.records.CPackageMessageHookRecords;

/**
 * Module to initialize the message hook components
 *
 *
 */
public final class CModuleMessageHook {

	/** Ctor */
	private CModuleMessageHook () {
		// nothing needed here
	}

	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// The records package is added ahead of the hook implementation package.
		aServiceRegistry.addStarter(new CPackageMessageHookRecords());
		aServiceRegistry.addStarter(new CPackageImplMessageHook());
	}

}
