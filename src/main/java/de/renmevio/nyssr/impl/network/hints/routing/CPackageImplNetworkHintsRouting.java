/*
 * Starts and stops the routing-hints service and hands it the kernel services it needs.
 * getDependencies names three services, and start pulls each of them from the registry. start then
 * builds CServiceRoutingHints with itself as the IDependencies source and activates it, while stop
 * deactivates and drops that service. The getters return the fields filled in by start, so they
 * give null before the first start.
 */
package de.renmevio.nyssr.impl.network.hints.routing;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class     CPackageImplNetworkHintsRouting
    implements    IServiceStarter
    ,             IDependencies
{
    private IService mService;

    private INamespaceFactory mNamespaceFactory;
    private ITimerManager mTimerManager;
    private IKernelConfiguration mKernelConfiguration;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(IKernelConfiguration.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry)
        throws Exception
    {
        // if already running, nothing to do
        if (mService == null) {

            // All three lookups must happen before the service is built, because activate reads
            // the configuration and namespace factory through the getters straight away.
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);

            // setup the actual service
            mService = new CServiceRoutingHints(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create and activate a fresh service.
            mService = null;
        }
    }

    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public ITimerManager getTimerManager() {
        return mTimerManager;
    }

    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }
}
