/*
 * Job that calls one service starter's start method and, if it succeeds, reports the starter to
 * the registry as started.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.exception.CRuntimeError;

import org.jetbrains.annotations.NotNull;

class CJobStartStarter implements Runnable {
	private final CServiceRegistry mServiceRegistry;
	private final CServiceStarter mServiceStarter;
	
	CJobStartStarter(@NotNull final CServiceRegistry aServiceRegistry, final CServiceStarter aServiceStarter) {
		mServiceRegistry = aServiceRegistry;
		mServiceStarter = aServiceStarter;
	}
	
	@Override
	public void run() {
		final String name = mServiceStarter.getName();
		try {
			mServiceStarter.start(mServiceRegistry);
			mServiceRegistry.notifyStarterStarted(mServiceStarter);
		} catch (@NotNull final CRuntimeError e) {
			throw e;
		} catch (@NotNull final Exception e) {
			CServiceRegistry.LOG.error(e, "Error starting the ServiceStarter {}.", name);
		}
	}
}
