package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.message.logger.CPackageImplMessageLogger;
import de.renmevio.nyssr.impl.service.CServiceRegistry;

/**
 * The message logger module registers the message logger service.
 *
 *
 */
public final class CModuleMessageLogger {

	/** Ctor */
	private CModuleMessageLogger () {
		// nothing needed
	}

	/** Initialize module */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// A single starter; a null registry throws NullPointerException before anything is
		// registered.
		aServiceRegistry.addStarter(new CPackageImplMessageLogger());
	}

}
