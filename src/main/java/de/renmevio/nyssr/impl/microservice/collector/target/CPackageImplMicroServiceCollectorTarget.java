/*
 * Starts and stops the target side of the registry collector. getDependencies declares the
 * services this starter needs. start fetches the router, namespace factory, both collector
 * interfaces and the client handling service from the service registry. It then builds a
 * CTargetMicroServiceRegistryCollector with this object as its dependency source and activates it.
 * stop deactivates it and forgets it. The getters return null until start has run.
 */
package de.renmevio.nyssr.impl.microservice.collector.target;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.impl.microservice.collector.IPrivateMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.client.handling.IClientHandlingService;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * starts the target for the MicroService Registry Collector
 */
public class CPackageImplMicroServiceCollectorTarget implements IServiceStarter, IDependencies {

    private IService mService;
    private IRouter mRouter;
    private INamespaceFactory mNamespaceFactory;
    private IMicroServiceRegistryCollector mMicroServiceRegistryCollector;
    private IPrivateMicroServiceRegistryCollector mPrivateMicroServiceRegistryCollector;
    private IClientHandlingService mClientHandlingService;


    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IClientHandlingService.class);
        aDependencyList.add(IRouter.class);
        aDependencyList.add(INamespaceFactory.class);

        // Both collector interfaces are listed because start fetches each of them. In the
        // collector shown, both are registered by the same object.
        aDependencyList.add(IMicroServiceRegistryCollector.class);
        aDependencyList.add(IPrivateMicroServiceRegistryCollector.class);

        aDependencyList.add(ICommandLineInterface.class);
    }


    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // A second start does nothing while a target is running. stop clears mService, so a later
        // start builds a fresh one.
        if (mService == null) {
            mRouter = aServiceRegistry.getServiceOrThrow(IRouter.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);

            mMicroServiceRegistryCollector = aServiceRegistry.getServiceOrThrow(IMicroServiceRegistryCollector.class);
            mPrivateMicroServiceRegistryCollector = aServiceRegistry.getServiceOrThrow(IPrivateMicroServiceRegistryCollector.class);
            mClientHandlingService = aServiceRegistry.getServiceOrThrow(IClientHandlingService.class);

            // The new target gets this object as its IDependencies, so every field above must be
            // assigned before this line.
            mService = new CTargetMicroServiceRegistryCollector(this);
            mService.activate(aServiceRegistry);
        }
    }


    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }


    @Override
    public IRouter getRouter() {
        return mRouter;
    }


    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }


    @Override
    public IMicroServiceRegistryCollector getMicroServiceRegistryCollector() {
        return mMicroServiceRegistryCollector;
    }


    @Override
    public IPrivateMicroServiceRegistryCollector getPrivateMicroServiceRegistryCollector() {
        return mPrivateMicroServiceRegistryCollector;
    }


    @Override
    public IClientHandlingService getClientHandlingService() {
        return mClientHandlingService;
    }
}
