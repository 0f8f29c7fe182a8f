/*
 * Starts and stops the registry collector. start fetches the router and message sender from the
 * service registry, builds the collector with this object as its dependency source, and activates
 * it. stop deactivates it and drops it. Both methods check whether a collector exists, so a
 * repeated start or stop does nothing.
 */
package de.renmevio.nyssr.impl.microservice.collector;

import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * starts the MicroService Registry Collector service
 */
public class CPackageImplMicroServiceCollector implements IServiceStarter, IDependencies {

    private IService mService;
    private IRouter mRouter;
    private IMessageSender mMessageSender;


    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRouter.class);
        aDependencyList.add(IMessageSender.class);
    }


    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // The router and sender are fetched before the collector is built, because the
            // collector reads them through this object's getters.
            mRouter = aServiceRegistry.getServiceOrThrow(IRouter.class);
            mMessageSender = aServiceRegistry.getServiceOrThrow(IMessageSender.class);

            mService = new CMicroServiceRegistryCollector(this);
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
    public IMessageSender getMessageSender() {
        return mMessageSender;
    }
}
