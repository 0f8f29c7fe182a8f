package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.message.sender.CPackageImplMessageSender;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.transport.records.CPackageKernelTransportRecords;

/**
 * The message sender module registers the kernel transport records and
 * the message sender service
 *
 *
 */
public final class CModuleMessageSender {

	/** Ctor */
	private CModuleMessageSender () {
		// nothing needed here
	}

	/** Initialize attached services */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// The kernel transport records are registered by this module, ahead of the message sender,
		// rather than by a module of their own.
		aServiceRegistry.addStarter(new CPackageKernelTransportRecords());
		aServiceRegistry.addStarter(new CPackageImplMessageSender());
	}

}
