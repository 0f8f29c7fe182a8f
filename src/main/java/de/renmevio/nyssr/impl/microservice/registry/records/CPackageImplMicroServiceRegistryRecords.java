/*
 * Registers the five micro-service registry record classes with the record registry helper on
 * start and deregisters the same five on stop. getDependencies names the helper as the single
 * dependency. start looks the helper up with getServiceOrThrow. stop uses getService and skips
 * deregistration when that returns null.
 */
package de.renmevio.nyssr.impl.microservice.registry.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplMicroServiceRegistryRecords implements IServiceStarter {

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		// The only dependency declared, and the same service that start and stop look up.
		aDependencyList.add(IRecordRegistryHelper.class);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
		// This list must match the one in stop, so a record added here also needs a
		// deregisterRecord call there.
		recordRegistryHelper.registerRecord(CRecordNotifyMicroServiceInstanceAdded.class);
		recordRegistryHelper.registerRecord(CRecordNotifyMicroServiceInstanceRemoved.class);
		recordRegistryHelper.registerRecord(CRecordRequestMicroServiceUpdate.class);
		recordRegistryHelper.registerRecord(CRecordAddMicroServiceListener.class);
		recordRegistryHelper.registerRecord(CRecordRemoveMicroServiceListener.class);
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// Unlike start, stop tolerates a missing helper: with a null result nothing is
		// deregistered and no exception is raised.
		final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		if( recordRegistryHelper != null) {
			recordRegistryHelper.deregisterRecord(CRecordNotifyMicroServiceInstanceAdded.class);
			recordRegistryHelper.deregisterRecord(CRecordNotifyMicroServiceInstanceRemoved.class);
			recordRegistryHelper.deregisterRecord(CRecordRequestMicroServiceUpdate.class);
			recordRegistryHelper.deregisterRecord(CRecordAddMicroServiceListener.class);
			recordRegistryHelper.deregisterRecord(CRecordRemoveMicroServiceListener.class);
		}
	}

}
