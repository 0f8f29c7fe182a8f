/*
 * Service starter that registers the CRecordTimer record type with the record registry helper on
 * start and removes it again on stop; CModuleTimer adds it first among the timer starters.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.records.CRecordTimer;

import org.jetbrains.annotations.NotNull;

/**
 * Package to register the timer records
 *
 *
 */
public final class CPackageTimerRecords implements IServiceStarter {
	
	@Override
	public void getDependencies(final @NotNull IServiceDependencyList aList) {
		// Declares IRecordRegistryHelper as a dependency, the same service that start and stop
		// look up.
		aList.add(IRecordRegistryHelper.class);
	}
	
	@Override
	public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// The helper is fetched from the registry on each call rather than kept in a field, so
		// this starter holds no state between start and stop.
		IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		helper.registerRecord(CRecordTimer.class);
	}
	
	@Override
	public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
		helper.deregisterRecord(CRecordTimer.class);
	}
}
