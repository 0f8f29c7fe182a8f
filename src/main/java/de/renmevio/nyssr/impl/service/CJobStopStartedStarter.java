/*
 * Job that stops a running starter. It removes the starter from the started list, calls its stop
 * method and logs the outcome. It then puts the starter back among the waiting starters under the
 * same name, even if stop threw, so it can start again once its dependencies return.
 */
package de.renmevio.nyssr.impl.service;

import org.jetbrains.annotations.NotNull;

class CJobStopStartedStarter implements Runnable {
	private final CServiceRegistry mServiceRegistry;
	private final CServiceStarter mStarter;
	
	CJobStopStartedStarter(@NotNull final CServiceRegistry aServiceRegistry, @NotNull final CServiceStarter aStarter) {
		mServiceRegistry = aServiceRegistry;
		mStarter = aStarter;
	}
	
	@Override
	public void run() {
		final String name = mStarter.getName();
		CServiceRegistry.LOG.debug("Try to: stop service {}", name);
		mServiceRegistry.privateRemoveStartedStarter(name);
		try {
			mStarter.getServiceStarter().stop(mServiceRegistry);
			CServiceRegistry.LOG.info("Okay: Service {} stopped", name);
		} catch (@NotNull final Exception e) {
			CServiceRegistry.LOG.error(e, "Error: on stopping the service {}.", name);
		}
		mServiceRegistry.privateAddWaitingStarter(name, mStarter);
	}
}
