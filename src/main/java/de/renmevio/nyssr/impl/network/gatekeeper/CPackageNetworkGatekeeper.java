/*
 * Starts and stops the single gate-keeper service. getDependencies declares what CGateKeeper
 * needs, start creates and activates one instance, and stop deactivates it and drops the
 * reference. A later start builds a fresh instance, which reloads the rules from preferences, so
 * rules added at runtime are not kept.
 */
package de.renmevio.nyssr.impl.network.gatekeeper;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageNetworkGatekeeper implements IServiceStarter {
    private IService mService;

    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CGateKeeper.addDependencies(aDependencyList);
    }

    @Override // de.renmevio.nyssr.service.IServiceStarter
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated start calls are ignored while an instance exists.
        if (this.mService == null) {
            this.mService = new CGateKeeper();
            this.mService.activate(aServiceRegistry);
        }
    }

    @Override // de.renmevio.nyssr.service.IServiceStarter
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (this.mService != null) {
            this.mService.deactivate(aServiceRegistry);
            // Clearing the reference lets the next start create and activate a new instance.
            this.mService = null;
        }
    }
}
