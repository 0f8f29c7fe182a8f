/*
 * Service starter that runs a single namespace registry target: it forwards the target's
 * dependency list, creates and activates the target on the first start, and deactivates and drops
 * it on stop.
 */
package de.renmevio.nyssr.impl.namespace.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the target of the namespace registry.
 *
 */
public final class CPackageNamespaceTarget implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aList) {
        // Delegates to the target class, so the list of dependencies is kept in one place.
        CTargetForNamespaceRegistry.getDependencies(aList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A repeated start while running is ignored.
        if (mService == null) {
            mService = new CTargetForNamespaceRegistry();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start creates a new target.
            mService = null;
        }
    }

}
