/*
 * Wires the collector into the service registry and also serves as its IDependencies.
 * getDependencies declares the namespace factory and the local microservice helper. start fetches
 * both, builds the collector with this object as its dependencies, and activates it. stop
 * deactivates the collector and forgets it. Because of the mService check, a second start without
 * a stop does nothing, and so does a stop before any start.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplAppFactoryCollector implements IServiceStarter, IDependencies {
    private IService mService = null;
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // Both dependencies are fetched before the collector is built, because its activation
            // and its start handler read them through the getters below.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mService = new CAppFactoryCollector(this);
            mService.activate(aServiceRegistry);
        }
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing mService lets a later start build a fresh collector, which gets a new
            // instance ID.
            mService = null;
        }
    }

    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }
}
