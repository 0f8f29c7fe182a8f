/*
 * Starts and stops the packet consumer registry as a service: start creates one
 * CPacketConsumerRegistry and activates it against the service registry, and stop deactivates it
 * and drops the reference.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.registry;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkPacketConsumerRegistry implements IServiceStarter
{
    private IService    mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        CPacketConsumerRegistry.getDependencies(aDependencyList);

    }
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // The null check makes a repeated start call do nothing while an instance is running.
        if (mService == null)
        {
            mService = new CPacketConsumerRegistry();
            mService.activate(aServiceRegistry);
        }
    }
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create a fresh instance.
            mService = null;
        }
    }

}
