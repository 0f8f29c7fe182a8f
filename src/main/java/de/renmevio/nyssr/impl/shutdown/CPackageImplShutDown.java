/*
 * Starts and stops the node's shutdown target as a service. It declares the namespace registry and
 * command line interface as dependencies, fetches the namespace registry on start, and passes
 * itself to the target as the source of that registry. Only one target exists at a time: repeated
 * start calls do nothing until stop has deactivated and dropped it.
 */
package de.renmevio.nyssr.impl.shutdown;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplShutDown implements IServiceStarter, IDependencies {

    private IService mService = null;
    private INamespaceRegistry mNamespaceRegistry;

    public CPackageImplShutDown() {
    }

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(ICommandLineInterface.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // This must be set before the target is built, because activation reads the registry
            // through getNamespaceRegistry.
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            mService = new CShutDownTarget(this);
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
