/*
 * Starts and stops the link-cost factory service. It declares the namespace factory and timer
 * manager as dependencies, because the factory's activate fetches both with getServiceOrThrow. It
 * then creates and activates one CLinkCostFactory on start and deactivates it on stop.
 */
package de.renmevio.nyssr.impl.network.ping;

import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkPing implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(ITimerManager.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The null check means repeated start calls create only one factory, and stop clears the
        // field so a later start builds a fresh one.
        if (mService == null) {
            mService = new CLinkCostFactory();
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
