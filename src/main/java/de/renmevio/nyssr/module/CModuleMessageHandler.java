package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.message.handler.registry.CPackageImplMessageHandlerRegistry;
import de.renmevio.nyssr.impl.service.CServiceRegistry;

/**
 * This module creates all required pieces to handle messages
 *
 *
 */
public final class CModuleMessageHandler {

	/** Ctor */
	private CModuleMessageHandler () {
		// nothing needed here
	}

	/** Register modules and components with service registry */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// Only the message handler registry starter is added; this module registers no other
		// component.
		aServiceRegistry.addStarter(new CPackageImplMessageHandlerRegistry());
	}

}
