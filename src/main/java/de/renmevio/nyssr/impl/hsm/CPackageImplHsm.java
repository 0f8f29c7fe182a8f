/*
 * Starts and stops the HSM service. start creates and activates a CHsmFactory only if none is
 * held; stop deactivates it and clears the field so that a later start builds a fresh one.
 */
package de.renmevio.nyssr.impl.hsm;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starter of the HSM service package.
 */
public final class CPackageImplHsm implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        CHsmFactory.addDependencies(aDependencyList);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start without a stop in between does nothing.
        if (mService == null) {
            mService = new CHsmFactory();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

}
