/*
 * Service starter that registers the three namespace monitor request records (add filter, remove
 * filter and remove observer) with the record registry helper on start, and deregisters the same
 * three on stop. It declares that helper as its only dependency, and both start and stop fetch it
 * from the service registry instead of holding it in a field.
 */
package de.renmevio.nyssr.namespace.monitor.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageRecords implements IServiceStarter {

	@Override
	public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(IRecordRegistryHelper.class);
	}

	@Override
	public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// retrieve the record registry helper
		IRecordRegistryHelper rRecordRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		// The helper is declared as a dependency, so it is expected here; this check only runs
		// when assertions are enabled.
		assert rRecordRegistryHelper != null;
		
		// add records
		rRecordRegistryHelper.registerRecord(CRecordNamespaceMonitorAddFilter.class);
		rRecordRegistryHelper.registerRecord(CRecordNamespaceMonitorRemoveFilter.class);
		rRecordRegistryHelper.registerRecord(CRecordNamespaceMonitorRemoveObserver.class);
	}
	
	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IRecordRegistryHelper rRecordRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		// Unlike start, stop tolerates a missing helper and then skips deregistration without
		// failing.
		if(rRecordRegistryHelper != null) {
			rRecordRegistryHelper.deregisterRecord(CRecordNamespaceMonitorAddFilter.class);
			rRecordRegistryHelper.deregisterRecord(CRecordNamespaceMonitorRemoveFilter.class);
			rRecordRegistryHelper.deregisterRecord(CRecordNamespaceMonitorRemoveObserver.class);
		}
	}
	
}
