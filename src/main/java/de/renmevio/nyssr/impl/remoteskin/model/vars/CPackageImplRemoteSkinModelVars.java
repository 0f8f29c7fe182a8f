/*
 * Starts and stops the global variable holder as a service with no dependencies. start creates and
 * activates a holder only when none is held, and stop deactivates and drops it, so a restart
 * begins with a fresh, empty holder.
 */
package de.renmevio.nyssr.impl.remoteskin.model.vars;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinModelVars implements IServiceStarter {

	private IService mService = null;



	@Override
	public void getDependencies( @NotNull final IServiceDependencyList aDependencyList ) {

	}


	@Override
	public void start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception {

		if( mService == null ) {
			mService = new CGlobalPropertyHolder();
			mService.activate( aServiceRegistry );
		}
	}


	@Override
	public void stop( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception {

		if( mService != null ) {
			mService.deactivate( aServiceRegistry );
			mService = null;
		}
	}
}
