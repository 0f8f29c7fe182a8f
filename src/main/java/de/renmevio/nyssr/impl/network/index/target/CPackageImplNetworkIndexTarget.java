/*
 * Starts and stops the network index message target. It declares the target's dependencies,
 * creates and activates one instance on start, and deactivates and drops it on stop.
 */
package de.renmevio.nyssr.impl.network.index.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkIndexTarget implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CNetworkIndexApiTarget.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start without a stop in between is ignored, so only one target is registered in
        // the namespace.
        if (mService==null) {
            mService = new CNetworkIndexApiTarget();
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
