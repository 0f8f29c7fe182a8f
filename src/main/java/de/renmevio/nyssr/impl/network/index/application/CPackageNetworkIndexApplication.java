/*
 * Service starter for this package. It declares the factory's dependencies, and on start it
 * creates and activates one factory; on stop it deactivates and discards that factory. The null
 * checks mean a repeated start or stop has no effect.
 */
package de.renmevio.nyssr.impl.network.index.application;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageNetworkIndexApplication implements IServiceStarter {

	private IService				mService;
	
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		CFactory.addDependencies(aDependencyList);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		
		if (mService == null) {
			mService = new CFactory();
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
