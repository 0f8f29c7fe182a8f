/*
 * Starter that creates and activates one CRecordRegistryHelper on start and deactivates and drops
 * it on stop, declaring that helper's dependencies to the service registry.
 */
package de.renmevio.nyssr.impl.record.registry.helper;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRecordRegistryHelper implements IServiceStarter {
	private IService mService;
	
	@Override
	public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
		CRecordRegistryHelper.getDependencies(aDependencyList);
	}
	
	@Override
	public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
		// A second start while a helper exists does nothing, so one starter activates at most one
		// helper.
		if (mService == null) {
			mService = new CRecordRegistryHelper();
			mService.activate(aServiceRegistry);
		}
	}
	
	@Override
	public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			// Clearing the field lets a later start build a fresh helper.
			mService = null;
		}
	}
}
