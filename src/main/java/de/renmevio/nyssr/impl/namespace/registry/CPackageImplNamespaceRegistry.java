/*
 * Service starter that creates, activates and later deactivates a single namespace registry,
 * handing itself to the registry as the source of its kernel configuration.
 */
package de.renmevio.nyssr.impl.namespace.registry;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNamespaceRegistry implements IServiceStarter, IDependencies {

    private IService mService;
    private IKernelConfiguration mKernelConfiguration;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // The kernel configuration is the only dependency declared, and start fetches it.
        aDependencyList.add(IKernelConfiguration.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A repeated start while running is ignored.
        if (mService == null) {
            // Must be fetched before activate, because activate reads it back through
            // getKernelConfiguration.
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mService = new CNamespaceRegistry(this);
            mService.activate(aServiceRegistry);
        }

    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start builds a fresh registry.
            mService = null;
        }
    }

    @Override
    public IKernelConfiguration getKernelConfiguration() {
        // Null until start has run.
        return mKernelConfiguration;
    }
}
