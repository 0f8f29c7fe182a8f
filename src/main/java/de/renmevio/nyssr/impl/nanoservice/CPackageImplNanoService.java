/*
 * Starts and stops the nano-service registry factory for the service framework and forwards the
 * dependency declaration to the factory's static list.
 */
package de.renmevio.nyssr.impl.nanoservice;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNanoService implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CNanoServiceRegistryFactory.getDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The null check makes a repeated start harmless: no second factory is built or
        // registered.
        if (mService == null) {
            mService = new CNanoServiceRegistryFactory();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the reference lets a later start build and activate a fresh factory.
            mService = null;
        }
    }
}
