/*
 * Job that removes one service from the registry, then tells stop listeners, then lets the
 * registry check whether it can stop. Because of this order, listeners run after the service is
 * already gone.
 */
package de.renmevio.nyssr.impl.service;

import org.jetbrains.annotations.NotNull;

class CJobDeregisterService implements Runnable {
	private final CServiceRegistry mServiceRegistry;
	private final CService mService;
	
	CJobDeregisterService(@NotNull final CServiceRegistry aServiceRegistry,
					@NotNull final CService aService) {
		mServiceRegistry = aServiceRegistry;
		mService = aService;
	}
	
	// remove the IService in the service registry
	@Override
	public void run() {
		mServiceRegistry.removeService(mService);
		mServiceRegistry.notifyStopServiceListener(mService);
		mServiceRegistry.checkStop();
	}
}
