/*
 * Gathers the kernel's target-side packages (namespace monitor records, shutdown, target listener,
 * message hook, namespace, ping, nanoservice, target registry and two monitor targets) and hands
 * each to the service registry as a starter. The only entry point is the static initialize, which
 * requires a non-null concrete CServiceRegistry rather than the IServiceRegistry interface that
 * some other modules accept. Each call builds fresh starter instances.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.message.hook.target.CPackageMessageHookTarget;
import de.renmevio.nyssr.impl.namespace.monitor.target.CPackageImplNamespaceMonitorTarget;
import de.renmevio.nyssr.impl.namespace.target.CPackageNamespaceTarget;
import de.renmevio.nyssr.impl.nanoservice.monitor.target.CPackageImplTargetMonitorTarget;
import de.renmevio.nyssr.impl.nanoservice.target.CPackageImplNanoServiceTarget;
import de.renmevio.nyssr.impl.ping.target.CPackageImplPingTarget;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.shutdown.CPackageImplShutDown;
import de.renmevio.nyssr.impl.target.listener.target.CPackageTargetListenerTarget;
import de.renmevio.nyssr.impl.target.registry.target.CPackageImplTargetRegistryTarget;
import de.renmevio.nyssr.namespace.monitor.records.CPackageRecords;

import org.jetbrains.annotations.NotNull;

/**
 * Module to initialize all kernel target services
 *
 *
 */
public final class CModuleKernelTargets {

	/** ctor */
	private CModuleKernelTargets () {
		// nothing needed here
	}

	/** Initialize attached services */
	public static void initialize (final @NotNull CServiceRegistry aServiceRegistry) {
		// The namespace monitor records package is added first, ahead of all the target packages
		// that follow.
		aServiceRegistry.addStarter(new CPackageRecords());
		aServiceRegistry.addStarter(new CPackageImplShutDown());
		aServiceRegistry.addStarter(new CPackageTargetListenerTarget());
		aServiceRegistry.addStarter(new CPackageMessageHookTarget());
		aServiceRegistry.addStarter(new CPackageNamespaceTarget());
		aServiceRegistry.addStarter(new CPackageImplPingTarget());
		aServiceRegistry.addStarter(new CPackageImplNanoServiceTarget());
		aServiceRegistry.addStarter(new CPackageImplTargetRegistryTarget());
		aServiceRegistry.addStarter(new CPackageImplTargetMonitorTarget());
		// The two monitor target packages are added last.
		aServiceRegistry.addStarter(new CPackageImplNamespaceMonitorTarget());
	}

}
