/*
 * Starts and stops the Swing platform context as a single service instance. getDependencies passes
 * the request on to the context's own dependency list, start creates and activates the context
 * only while none exists, and stop deactivates it and drops the reference, so repeated start or
 * stop calls neither duplicate nor double-deactivate it.
 */
package de.renmevio.nyssr.impl.remoteskin.platform;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinPlatform implements IServiceStarter {
//////////////////////////////////////////////////////////////////////////////
	
	/** Serviceobjekt*/
	private IService mService = null;

//////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		CRemoteSkinPlatformContextSwing.getDependencies(aDependencyList);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService == null) {
			mService = new CRemoteSkinPlatformContextSwing();
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			// Clearing the field lets a later start create and activate a fresh context.
			mService = null;
		}
	}

//////////////////////////////////////////////////////////////////////////////
}
