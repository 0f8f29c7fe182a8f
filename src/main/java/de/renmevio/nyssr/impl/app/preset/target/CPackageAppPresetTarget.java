/*
 * Ties the preset registry target to the service lifecycle. It declares that target's
 * dependencies, creates and activates one CTargetForPresetRegistry on start, and deactivates and
 * releases it on stop.
 */
package de.renmevio.nyssr.impl.app.preset.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starts and stops the Target for Preset Registry and its Target
 */
public final class CPackageAppPresetTarget implements IServiceStarter {

	/**
	 * Non-null only between start and stop, so a repeated start or stop call does nothing.
	 */
	private IService mService;
	
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		CTargetForPresetRegistry.addDependencies(aDependencyList);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService == null) {
			mService = new CTargetForPresetRegistry();
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			// Cleared after deactivation so that a later start builds a fresh target instead of
			// reactivating the old one.
			mService = null;
		}
	}

}
