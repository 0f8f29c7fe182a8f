/*
 * Registers eight microservice registry record classes with the record registry helper when the
 * service starts and deregisters them when it stops. getDependencies declares the helper so that
 * it can be looked up from the service registry in both start and stop.
 */
package de.renmevio.nyssr.microservice.registry.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageMicroServiceRegistryRecords implements IServiceStarter {
	
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(IRecordRegistryHelper.class);
	}
	
	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IRecordRegistryHelper lRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		// Only checked with assertions enabled; a null helper otherwise fails at the first
		// registerRecord call with a NullPointerException.
		assert(lRegistryHelper != null);
		lRegistryHelper.registerRecord(CRecordMicroService.class);
		lRegistryHelper.registerRecord(CRecordRemoveMicroServiceInstance.class);
		lRegistryHelper.registerRecord(CRecordForwardToMicroServiceInstance.class);
		lRegistryHelper.registerRecord(CRecordGetMicroServiceIds.class);
		lRegistryHelper.registerRecord(CRecordGetMicroServiceInstance.class);
		lRegistryHelper.registerRecord(CRecordGetMicroServiceInstances.class);
		lRegistryHelper.registerRecord(CRecordGetMicroServices.class);
		lRegistryHelper.registerRecord(CRecordRegisterMicroService.class);
	}
	
	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IRecordRegistryHelper lRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		assert(lRegistryHelper != null);
		// stop removes the same eight classes that start added, so a record class added to one
		// list needs a matching entry in the other or it stays registered after stop.
		lRegistryHelper.deregisterRecord(CRecordMicroService.class);
		lRegistryHelper.deregisterRecord(CRecordRemoveMicroServiceInstance.class);
		lRegistryHelper.deregisterRecord(CRecordForwardToMicroServiceInstance.class);
		lRegistryHelper.deregisterRecord(CRecordGetMicroServiceIds.class);
		lRegistryHelper.deregisterRecord(CRecordGetMicroServiceInstance.class);
		lRegistryHelper.deregisterRecord(CRecordGetMicroServiceInstances.class);
		lRegistryHelper.deregisterRecord(CRecordGetMicroServices.class);
		lRegistryHelper.deregisterRecord(CRecordRegisterMicroService.class);
	}
	
}
