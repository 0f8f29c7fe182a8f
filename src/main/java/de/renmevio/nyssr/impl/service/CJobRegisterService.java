/*
 * Job that wraps an already created instance as a CService and adds it to the registry under the
 * class's full name. It then rechecks waiting starters, informs start listeners and may print
 * status.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CJobRegisterService implements Runnable {
	private final CServiceRegistry mServiceRegistry;
	private final Class<?> mClass;
	private final CStringProperties mProperties;
	private final Object mInstance;
	
	CJobRegisterService(@NotNull final CServiceRegistry aServiceRegistry, @NotNull final Class<?> aClass,
					@Nullable final CStringProperties aProperties, @NotNull final Object aInstance) {
		mServiceRegistry = aServiceRegistry;
		mClass = aClass;
		mProperties = aProperties;
		mInstance = aInstance;
	}
	
	// add an already instantiated IService
	@Override
	public void run() {
		final CService s = new CService(mClass, mInstance, mProperties);
		final String name = mClass.getName();
		mServiceRegistry.addService(name, s);
		CServiceRegistry.LOG.debug("++ {}", s.toString());
		// This runs after the service is added, so starters that were waiting only for this
		// service can now start.
		mServiceRegistry.checkWaitingStarters();
		mServiceRegistry.notifyStartServiceListener(s);
		mServiceRegistry.printStatusIf();
	}
}
