/*
 * Lets the service starter bring up and take down one target registry factory: dependencies come
 * from the factory's static list, start creates and activates it, and stop deactivates it and
 * drops the reference so a later start builds a fresh one.
 */
package de.renmevio.nyssr.impl.target.registry;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starts and stops the target registry factory service.
 */
public final class CPackageTargetRegistry implements IServiceStarter {

    private IService mService;  /* service to activate */


    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CTargetRegistryFactory.getDependencies(aDependencyList);
    }


    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The null check makes repeated start calls harmless; only the first one creates and
        // activates a factory.
        if (mService == null) {
            mService = new CTargetRegistryFactory();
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
}
