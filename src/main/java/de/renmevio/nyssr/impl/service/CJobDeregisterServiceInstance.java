/*
 * Job that asks the registry to remove whatever service was registered with the given instance
 * object.
 */
package de.renmevio.nyssr.impl.service;

import org.jetbrains.annotations.NotNull;

class CJobDeregisterServiceInstance implements Runnable {
	private final CServiceRegistry mServiceRegistry;
	/**
	 * The registry's removeServiceInstance uses this object to find the service.
	 */
	private final Object mInstance;
	
	CJobDeregisterServiceInstance(@NotNull final CServiceRegistry aServiceRegistry,
					@NotNull final Object aInstance) {
		mServiceRegistry = aServiceRegistry;
		mInstance = aInstance;
	}
	
	// remove a registered IService instance
	@Override
	public void run() {
		mServiceRegistry.removeServiceInstance(mInstance);
	}
}
