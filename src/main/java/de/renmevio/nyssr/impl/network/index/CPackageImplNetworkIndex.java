/*
 * Starts and stops the network index service for the service framework. Dependencies are declared
 * through CNetworkIndexApi, start creates and activates one instance, and stop deactivates it.
 */
package de.renmevio.nyssr.impl.network.index;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkIndex implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CNetworkIndexApi.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated start calls keep the existing instance. After stop clears it, start builds a
        // new instance with an empty request queue.
        if (mService==null) {
            mService = new CNetworkIndexApi();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService!=null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

}
