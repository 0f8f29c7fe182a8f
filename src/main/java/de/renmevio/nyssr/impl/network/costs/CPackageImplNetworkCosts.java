/*
 * Starts and stops the local link cost collector as a kernel service and supplies its
 * dependencies. getDependencies lists the services needed first, start fetches three of them into
 * fields and then creates and activates the collector with this object as its IDependencies, and
 * stop deactivates and drops it. The getters return the fields set in start, so they return null
 * before start.
 */
package de.renmevio.nyssr.impl.network.costs;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkCosts implements IServiceStarter, IDependencies {
    private IService mService;

    private INamespaceFactory mNamespaceFactory;
    private ITimerManager mTimerManager;
    private IKernelConfiguration mKernelConfiguration;


    /**
     * Declaring these lets the registry provide the services before start runs.
     */
    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IMicroServiceRegistryCollector.class);
    }


    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry)
            throws Exception {
        // A second start while the collector exists does nothing, so only one collector is active
        // at a time.
        if (this.mService == null) {
            // The fields are filled before the collector is built, because the collector reads
            // them through this object during activate.
            this.mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            this.mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
            this.mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);

            this.mService = new CLocalLinkCostCollector(this);
            this.mService.activate(aServiceRegistry);
        }
    }


    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry)
            throws Exception {
        if (this.mService != null) {
            this.mService.deactivate(aServiceRegistry);

            // Clearing the reference lets a later start create and activate a fresh collector.
            this.mService = null;
        }
    }


    @Override
    public INamespaceFactory getNamespaceFactory() {
        return this.mNamespaceFactory;
    }


    @Override
    public ITimerManager getTimerManager() {
        return this.mTimerManager;
    }


    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return this.mKernelConfiguration;
    }

}
