/*
 * Starts and stops the window positioner service, which needs no other services. start creates and
 * activates one CWindowPositioner only while none exists, and stop deactivates it and clears the
 * field.
 */
package de.renmevio.nyssr.impl.remoteskin.windowpositions;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Das Service Registry Paket zum Registrieren der Services.
 */
public class CPackageImplRemoteSkinWindowPositions implements IServiceStarter {
//////////////////////////////////////////////////////////////////////////////

	/** Serviceobjekt*/
	private IService mService = null;

////////////////////////////////////////////////

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		// Keine weiteren Abhängigkeiten
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService == null) {
			mService = new CWindowPositioner();
			// Activation reads the default screen's effective area and registers the positioner
			// under IWindowPositioner.
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			// Clearing the reference allows a later start to build a new positioner.
			mService = null;
		}
	}

//////////////////////////////////////////////////////////////////////////////
}
