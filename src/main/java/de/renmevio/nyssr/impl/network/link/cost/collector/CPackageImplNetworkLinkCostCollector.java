/*
 * Starts and stops the link cost collector service and, as its IDependencies, hands it the four
 * platform services it uses. getDependencies declares those services, and start fetches them from
 * the registry, then creates and activates the collector with this object as its dependency
 * source. stop deactivates the collector and drops the reference.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkLinkCostCollector implements IServiceStarter, IDependencies {

    private IService mService;
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;
    private IKernelConfiguration mKernelConfiguration;
    private ITimerManager mTimerManager;

    /**
     * Declare dependencies on services.
     *
     * @param aDependencyList to add dependencies
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(ITimerManager.class);
    }

    /**
     * Start the package - create the service with the implementation provided by this package
     *
     * @param aServiceRegistry services might already be registered
     */
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The guard makes a repeated start do nothing. The fields must be filled before the
        // collector is built, because activate reads them through the getters below.
        if (mService == null) {
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);

            mService = new CLinkCostCollector(this);
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * Stop the package - destroy the service.
     *
     * @param aServiceRegistry the service registry
     */
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the reference lets a later start create and activate a new collector.
            mService = null;
        }
    }

    /**
     * These getters return null until start has fetched the services.
     */
    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }

    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }

    @Override
    public ITimerManager getTimerManager() {
        return mTimerManager;
    }
}
