/*
 * Starts and stops a single CIconStore for the service framework and reports its dependencies.
 * start activates a store only when none is running; stop deactivates it and clears the field, so
 * a later start builds a fresh instance.
 */
package de.renmevio.nyssr.impl.remoteskin.client.icon.store;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinClientIconStore implements IServiceStarter {
	private IService mService;

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		CIconStore.getDependencies(aDependencyList);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService == null) {
			mService = new CIconStore();
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}
}
