/*
 * Starts and stops the helper for local micro services. It declares the collector and the
 * broadcast service as dependencies, fetches the collector on start, then creates the helper with
 * itself as the dependency provider and activates it. The helper reads the collector only through
 * getMicroServiceRegistryCollector, so the field is set before activate runs.
 */
package de.renmevio.nyssr.impl.microservice.helper;

import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplMicroServiceHelper implements IServiceStarter, IDependencies {
    private IService                        mService;
    private IMicroServiceRegistryCollector  mMicroServiceRegistryCollector;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IMicroServiceRegistryCollector.class);
        // The broadcast service is only declared as a dependency; nothing here fetches it.
        aDependencyList.add(IBroadcastService.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while the helper exists does nothing. stop clears the field, so a later
        // start builds a new helper.
        if (mService == null) {
            mMicroServiceRegistryCollector = aServiceRegistry.getServiceOrThrow(IMicroServiceRegistryCollector.class);
            mService = new CHelperForLocalMicroServices(this);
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

    @Override
    @NotNull
    public IMicroServiceRegistryCollector getMicroServiceRegistryCollector() {
        return mMicroServiceRegistryCollector;
    }

}
