/*
 * Registers the two registry broadcast record classes with the record registry helper on start and
 * deregisters them on stop. getDependencies names the helper so that start and stop can fetch it
 * from the service registry, and both methods handle the created record before the deleted one.
 */
package de.renmevio.nyssr.microservice.registry.broadcast.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageMicroServiceRegistryBroadcastRecords implements IServiceStarter {
	
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(IRecordRegistryHelper.class);
	}
	
	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IRecordRegistryHelper lRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		// The assert only runs when assertions are enabled; without them a missing helper shows up
		// as a NullPointerException on the next line instead.
		assert(lRegistryHelper != null);
		lRegistryHelper.registerRecord(CRecordBroadcastMicroServiceRegistryCreated.class);
		lRegistryHelper.registerRecord(CRecordBroadcastMicroServiceRegistryDeleted.class);
	}
	
	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IRecordRegistryHelper lRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		assert(lRegistryHelper != null);
		lRegistryHelper.deregisterRecord(CRecordBroadcastMicroServiceRegistryCreated.class);
		lRegistryHelper.deregisterRecord(CRecordBroadcastMicroServiceRegistryDeleted.class);
	}
	
}
