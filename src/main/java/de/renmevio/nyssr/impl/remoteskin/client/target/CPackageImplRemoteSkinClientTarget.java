package de.renmevio.nyssr.impl.remoteskin.client.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Class to load and unload the Remote Skin Client Target service.
 */
public final class CPackageImplRemoteSkinClientTarget implements IServiceStarter {
	/**
	 * Null while stopped. Start creates and activates a target only when this is null, so repeated
	 * starts keep one instance. Stop clears it, so a later start builds a new one.
	 */
	private IService mService;

	/**
	 * Get the service's dependencies.
	 */
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		CTargetRemoteSkinClient.addDependencies(aDependencyList);
	}

	/**
	 * Start the remote skin client service.
	 */
	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService == null) {
			mService = new CTargetRemoteSkinClient();
			mService.activate(aServiceRegistry);
		}
	}

	/**
	 * Stop the remote skin client service.
	 */
	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}
}
