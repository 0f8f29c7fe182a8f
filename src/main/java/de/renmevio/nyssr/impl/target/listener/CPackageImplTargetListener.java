/*
 * Starts and stops the listener registry service. start creates and activates a CListenerRegistry
 * only when none is held. stop deactivates it and drops the reference, so a later start builds a
 * fresh one. Dependencies come from CListenerRegistry, so they are declared in one place.
 */
package de.renmevio.nyssr.impl.target.listener;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplTargetListener implements IServiceStarter {

    private IService mService;

    @Override public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        CListenerRegistry.getDependencies(aDependencyList);
    }

    @Override public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            mService = new CListenerRegistry();
            mService.activate(aServiceRegistry);
        }
    }

    @Override public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

}
