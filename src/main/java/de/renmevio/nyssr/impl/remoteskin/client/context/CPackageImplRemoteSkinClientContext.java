/*
 * Starts and stops the remote skin client context factory as a service: dependencies come from the
 * factory's static list, start creates and activates one factory, and stop deactivates and drops
 * it.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplRemoteSkinClientContext implements IServiceStarter {


    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CRemoteSkinClientContextFactory.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated start calls do nothing while a factory is active.
        if (mService == null) {
            mService = new CRemoteSkinClientContextFactory();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create a fresh factory.
            mService = null;
        }
    }

}
