/*
 * Job that takes a newly added service starter, marks the registry dirty and collects the
 * starter's declared dependencies. If any dependency has no registered service yet, the starter is
 * parked as waiting under its name. Otherwise a start job is submitted to the registry's thread
 * pool.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

class CJobAddStarter implements Runnable {
	private final CServiceRegistry mServiceRegistry;
	private final IServiceStarter mStarter;
	
	CJobAddStarter(@NotNull final CServiceRegistry aServiceRegistry, @NotNull final IServiceStarter aStarter) {
		mServiceRegistry = aServiceRegistry;
		mStarter = aStarter;
	}
	
	// add an IServiceStarter
	@Override
	public void run() {
		CServiceRegistry.LOG.debug("++ {} (Starter)", mStarter.getClass().getSimpleName());
		mServiceRegistry.setDirty(true);
		final CServiceDependencyList deps = new CServiceDependencyList();
		mStarter.getDependencies(deps);
		final CServiceStarter starter = new CServiceStarter(mStarter, deps);
		final String name = starter.getName();
		for (final CServiceDependency dep : deps) {
			// One missing dependency is enough to park the starter, and the loop stops there.
			if (mServiceRegistry.isNotRegistered(dep)) {
				mServiceRegistry.privateAddWaitingStarter(name, starter);
				return;
			}
		}
		final CJobStartStarter job = new CJobStartStarter(mServiceRegistry, starter);
		mServiceRegistry.getThreadPoolManager().submitJob(job);
	}
}
