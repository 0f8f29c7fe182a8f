/*
 * Runs the property signal dispatcher factory as a service. `start` creates one
 * `CPropertySignalDispatcherFactory` and activates it against the given registry. `stop`
 * deactivates it and clears the reference so a later `start` builds a fresh one.
 */
package de.renmevio.nyssr.impl.signal.properties;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageSignalProperties implements IServiceStarter {

	private IService mService;

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// A repeated `start` without a `stop` is ignored, so the factory is activated only once
		// per cycle.
		if (mService == null) {
			mService = new CPropertySignalDispatcherFactory();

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
