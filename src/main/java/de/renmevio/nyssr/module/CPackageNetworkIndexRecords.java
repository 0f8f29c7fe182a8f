/*
 * Registers seven network index record classes with the record registry helper when the starter
 * runs, and deregisters the same seven, in the same order, when it stops. Start and stop each
 * fetch the helper fresh from the service registry rather than keeping it in a field, so the
 * starter holds no state between the two calls.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAddAppInstance;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAddAppListener;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAppNotification;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexGetAppInstanceList;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexNotifyAvailable;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAppInstance;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAppListener;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Module for the network package records.
 */
public class CPackageNetworkIndexRecords implements IServiceStarter {

	@Override
	public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
		// The helper is the only service used here, and start and stop both need it available from
		// the registry.
		aDependencyList.add(IRecordRegistryHelper.class);
	}

	@Override
	public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
		// getService is used without a null check, so start relies on the declared dependency
		// being resolvable.
		final IRecordRegistryHelper lRecordRegistry = aServiceRegistry.getService(IRecordRegistryHelper.class);
		// The seven classes are registered one by one; if one call throws, the classes before it
		// stay registered.
		lRecordRegistry.registerRecord(CRecordNetworkIndexAddAppInstance.class);
		lRecordRegistry.registerRecord(CRecordNetworkIndexAddAppListener.class);
		lRecordRegistry.registerRecord(CRecordNetworkIndexAppNotification.class);
		lRecordRegistry.registerRecord(CRecordNetworkIndexGetAppInstanceList.class);
		lRecordRegistry.registerRecord(CRecordNetworkIndexNotifyAvailable.class);
		lRecordRegistry.registerRecord(CRecordNetworkIndexRemoveAppInstance.class);
		lRecordRegistry.registerRecord(CRecordNetworkIndexRemoveAppListener.class);
	}

	@Override
	public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
		// The helper is looked up again here instead of reusing the instance obtained in start.
		final IRecordRegistryHelper lRecordRegistry = aServiceRegistry.getService(IRecordRegistryHelper.class);
		// Deregistration follows the same order as registration, not the reverse, and covers
		// exactly the same seven classes.
		lRecordRegistry.deregisterRecord(CRecordNetworkIndexAddAppInstance.class);
		lRecordRegistry.deregisterRecord(CRecordNetworkIndexAddAppListener.class);
		lRecordRegistry.deregisterRecord(CRecordNetworkIndexAppNotification.class);
		lRecordRegistry.deregisterRecord(CRecordNetworkIndexGetAppInstanceList.class);
		lRecordRegistry.deregisterRecord(CRecordNetworkIndexNotifyAvailable.class);
		lRecordRegistry.deregisterRecord(CRecordNetworkIndexRemoveAppInstance.class);
		lRecordRegistry.deregisterRecord(CRecordNetworkIndexRemoveAppListener.class);
	}

}
