/*
 * Registers four message-related starters with the service registry, in this order: notification
 * records, slots, messages and records.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.slot.CPackageSlot;
import de.renmevio.nyssr.message.CPackageMessage;
import de.renmevio.nyssr.notification.records.CPackageNotificationRecords;
import de.renmevio.nyssr.record.CPackageRecord;
import de.renmevio.nyssr.service.IServiceRegistry;

/**
 * Module to initialize message packages
 *
 *
 */
public final class CModuleMessage {

	/** Ctor */
	private CModuleMessage () {
		// nothing needed
	}

	/**
	 * Takes the IServiceRegistry interface rather than the concrete registry class, so any
	 * implementation of that interface can be passed.
	 */
	public static void initialize (final IServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageNotificationRecords());
		aServiceRegistry.addStarter(new CPackageSlot());
		aServiceRegistry.addStarter(new CPackageMessage());
		aServiceRegistry.addStarter(new CPackageRecord());
	}

}
