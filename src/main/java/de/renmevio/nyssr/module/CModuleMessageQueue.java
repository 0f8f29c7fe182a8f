package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.message.queue.CPackageImplMessageQueue;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.message.queue.records.CPackageMessageQueueRecords;

/**
 * The message queue starts the queue service and registers the record
 *
 *
 */
public final class CModuleMessageQueue {

	/** Ctor */
	private CModuleMessageQueue () {
		// nothing needed here
	}

	/** Initialize module */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// Queue records are registered first, then the queue service; both starters are created
		// fresh on every call.
		aServiceRegistry.addStarter(new CPackageMessageQueueRecords());
		aServiceRegistry.addStarter(new CPackageImplMessageQueue());
	}

}
