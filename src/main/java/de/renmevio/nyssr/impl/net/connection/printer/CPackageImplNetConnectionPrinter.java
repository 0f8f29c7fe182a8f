/*
 * Starts and stops the connection printer service. getDependencies declares the namespace
 * registry, the command line interface and the transport namespace. start builds one connection
 * printer target, passing itself as that target's dependency source, and activates it. stop
 * deactivates the target and clears it. The null check on mService means a repeated start or stop
 * does nothing.
 */
package de.renmevio.nyssr.impl.net.connection.printer;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetConnectionPrinter implements IServiceStarter, IDependencies {

	private IService mService;
	private INamespaceRegistry mNamespaceRegistry;


	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(INamespaceRegistry.class);
		aDependencyList.add(ICommandLineInterface.class);
		// the target registers in the TRANSPORT namespace
		aDependencyList.add(INamespace.class, "nid=TRANSPORT");
	}


	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService == null) {
			// The registry must be stored before activate runs, because activation reads it back
			// through getNamespaceRegistry to find the transport namespace.
			mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
			mService = new CConnectionPrinterTarget(this);
			mService.activate(aServiceRegistry);
		}
	}


	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}


	@Override
	public INamespaceRegistry getNamespaceRegistry() {
		return mNamespaceRegistry;
	}

}
